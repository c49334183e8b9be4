package com.google.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's hit builder.
 */
public class z {
    private final Map<String, String> fields = new HashMap<String, String>();

    public z a(String key, String value) {
        fields.put(key, value);
        return this;
    }

    /**
     * @return the hit's fields
     */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}

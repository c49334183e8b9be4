package com.google.a.a.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics library's tracker. Nothing leaves the machine: each hit, with the
 * fields set on the tracker, is kept in memory and logged.
 */
public class ai {
    private final Map<String, String> fields = new HashMap<String, String>();
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /**
     * Sets a field that goes with every later hit.
     */
    public void a(String key, String value) {
        fields.put(key, value);
    }

    /**
     * Sends a hit.
     */
    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        hits.add(sent);
        Log.i("Analytics", "hit " + sent);
    }
}

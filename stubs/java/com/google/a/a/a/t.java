package com.google.a.a.a;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the analytics library's usage recorder: counts each use in memory.
 */
public class t {
    private static final t INSTANCE = new t();
    private final Map<a_2, Integer> counts = new EnumMap<a_2, Integer>(a_2.class);

    public enum a_2 {
        CONSTRUCT_APP_VIEW,
        EASY_TRACKER_ACTIVITY_STOP
    }

    public static t a() {
        return INSTANCE;
    }

    public synchronized void a(a_2 usage) {
        counts.put(usage, count(usage) + 1);
    }

    public synchronized int count(a_2 usage) {
        Integer count = counts.get(usage);
        return count == null ? 0 : count;
    }
}

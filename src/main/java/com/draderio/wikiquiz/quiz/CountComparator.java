/*
 * Orders keys by ascending count in the given map; compare never returns 0, so equal-count keys
 * stay separate TreeMap entries.
 */
package com.draderio.wikiquiz.quiz;

import java.util.Comparator;
import java.util.Map;

final class CountComparator implements Comparator {
    Map<String, Integer> counts;

    public CountComparator(Map<String, Integer> counts){
        this.counts = counts;
    }

    @Override
    public int compare(Object o1, Object o2) {
        if (counts.get(o1) >= counts.get(o2)) {
            return 1;
        } else {
            return -1;
        }
    }
}

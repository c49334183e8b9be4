/*
 * Reports activity lifecycle events to analytics. trackActivityView sets "&cd" to the activity's
 * local class name and sends a hit with "&t" set to "appview". trackActivityStop decrements a
 * counter on the object from l.a and clamps it at zero; once the counter is zero, it schedules a
 * task on a new timer to run after 1000 ms.
 */
package com.draderio.wikiquiz.analytics;

import android.app.Activity;

import com.google.a.a.a.ai;
import com.google.a.a.a.l;
import com.google.a.a.a.t;
import com.google.a.a.a.z;

import java.util.Timer;

public final class AnalyticsTracker {

    /**
     * @param activity to track
     */
    public static void trackActivityView(Activity activity) {
        ai tracker = l.a(activity);
        tracker.a("&cd", activity.getLocalClassName());
        t.a().a(t.a_2.CONSTRUCT_APP_VIEW);
        z builder = new z();
        builder.a("&t", "appview");
        tracker.a(builder.a());
    }

    /**
     * @param activity to track
     */
    public static void trackActivityStop(Activity activity) {
        l easyTracker = l.a(activity);
        t.a().a(t.a_2.EASY_TRACKER_ACTIVITY_STOP);
        easyTracker.a--;
        // Clamping stops extra stop calls from driving the counter below zero.
        easyTracker.a = Math.max(0, easyTracker.a);
        easyTracker.b = easyTracker.c.a();
        if (easyTracker.a == 0) {
            easyTracker.a();
            easyTracker.e = easyTracker.new a_2((byte) 0);
            easyTracker.d = new Timer("waitForActivityStart");
            easyTracker.d.schedule(easyTracker.e, 1000);
        }
    }
}

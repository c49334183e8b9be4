package com.google.a.a.a;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the analytics library's per-app tracker, which follows the app's running screens.
 */
public class l extends ai {
    private static l instance;

    /** The number of running activities */
    public int a;
    /** The time of the last activity stop */
    public long b;
    public Clock c = new Clock();
    /** The timer that ends the session unless another activity starts */
    public Timer d;
    public a_2 e;

    public static synchronized l a(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /**
     * Cancels the pending timer, if any.
     */
    public void a() {
        if (d != null) {
            d.cancel();
            d = null;
        }
    }

    public static class Clock {
        public long a() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Ends the session when it runs: the next hit carries the session's end.
     */
    public class a_2 extends TimerTask {
        public a_2(byte unused) {
        }

        @Override
        public void run() {
            l.this.a("&sc", "end");
            l.this.a();
        }
    }
}

package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the games services (sign-in and leaderboards), which can't be had here. Sign-in
 * always succeeds; the best score of each leaderboard is kept in a preferences file on this device.
 */
public final class GamesService {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

    private static SharedPreferences state(Context context) {
        return context.getApplicationContext().getSharedPreferences("games_service", Context.MODE_PRIVATE);
    }

    public static boolean isSignedIn(Context context) {
        return state(context).getBoolean("signedIn", false);
    }

    /**
     * Signs in; onResolved runs on the main thread once sign-in has resolved.
     */
    public static void signIn(Context context, Runnable onResolved) {
        state(context).edit().putBoolean("signedIn", true).apply();
        new Handler(Looper.getMainLooper()).post(onResolved);
    }

    public static void submitScore(Context context, String leaderboardId, int score) {
        if (score > bestScore(context, leaderboardId)) {
            state(context).edit().putInt("best:" + leaderboardId, score).apply();
        }
    }

    public static int bestScore(Context context, String leaderboardId) {
        return state(context).getInt("best:" + leaderboardId, 0);
    }

    public static Intent getLeaderboardsIntent() {
        return new Intent(ACTION_SHOW_LEADERBOARDS);
    }
}

package com.draderio.wikiquiz.games.base;

import android.app.Activity;

import com.google.android.gms.games.GamesService;

/**
 * Screen that signs in to the games services and shows and fills the leaderboards.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Called when a sign-in begun by beginSignIn has resolved.
     */
    public abstract void onPendingActionResolved();

    protected boolean isSignedIn() {
        return GamesService.isSignedIn(this);
    }

    protected void beginSignIn() {
        GamesService.signIn(this, new Runnable() {
            @Override
            public void run() {
                onPendingActionResolved();
            }
        });
    }

    /**
     * @return true when sign-in had to begin first, so the leaderboards are still to be shown
     */
    protected boolean showLeaderboards() {
        if (!isSignedIn()) {
            beginSignIn();
            return true;
        }
        startActivity(GamesService.getLeaderboardsIntent());
        return false;
    }

    protected void submitScore(int leaderboardIdRes, int score) {
        if (isSignedIn()) {
            GamesService.submitScore(this, getString(leaderboardIdRes), score);
        }
    }
}

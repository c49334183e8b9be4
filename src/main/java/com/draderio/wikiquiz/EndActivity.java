/*
 * Final quiz screen that shows how many answers were correct. When the quiz is finished, it also
 * shows the high-score block and submits the stored high score to a leaderboard. Restart resets
 * the shared QuizState singleton and replaces this screen with a new question screen, and the back
 * key asks before closing. A leaderboard tap either shows the board or starts sign-in and sets
 * pendingLeaderboardRequest; onPendingActionResolved reads that flag, shows the board only if the
 * user is signed in by then, and clears the flag in every case.
 */
package com.draderio.wikiquiz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draderio.wikiquiz.analytics.AnalyticsTracker;
import com.draderio.wikiquiz.quiz.QuizState;

public class EndActivity extends CustomWindow implements View.OnClickListener {
    /**
     * True while a leaderboard display still waits on sign-in or on a retry; cleared each time
     * onPendingActionResolved runs.
     */
    private boolean pendingLeaderboardRequest;

    @Override
    public final void onPendingActionResolved() {
        super.onPendingActionResolved();
        // Sign-in is checked again here because it may have failed or been cancelled since the tap
        // that set the flag.
        if (pendingLeaderboardRequest && isSignedIn()) {
            showLeaderboards();
        }
        pendingLeaderboardRequest = false;
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.containerRestart) {
            try {
                // The reset has to come before the new question screen starts, so that screen sees
                // a fresh quiz state.
                QuizState.INSTANCE.reset();
                startActivity(new Intent(v.getContext(), QuestionActivity.class));
                // finish() runs only if startActivity did not throw, so on failure the user stays
                // on this screen with the toast.
                finish();
            } catch (Exception e) {
                // The inner try keeps a failure while logging or showing the toast from escaping
                // the click handler.
                try {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Could not fetch the questions from Wikipedia, please try again later", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) { }
            }
        } else if (id == R.id.leaderboards) {

            // If they're signed in
            if (isSignedIn()) {
                // If showLeaderboards reports true, the flag stays set, so the next
                // onPendingActionResolved call tries to show the board again.
                if (showLeaderboards()) {
                    pendingLeaderboardRequest = true;
                }
            } else {
                // The flag is set after sign-in starts so the board opens once
                // onPendingActionResolved runs with the user signed in.
                beginSignIn();
                pendingLeaderboardRequest = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_end);

        findViewById(R.id.containerRestart).setOnClickListener(this);
        findViewById(R.id.leaderboards).setOnClickListener(this);

        FrameLayout container = (FrameLayout) findViewById(R.id.containerAds);
        container.setVisibility(View.VISIBLE);
        showAds(container);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling never runs; only the
        // dialog's OK button calls finish().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Return to main menu?");
            builder.setTitle("Wiki Quiz");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            // Cancel has an empty handler; the dialog just closes and the screen stays open.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.create().show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs in onResume, so the count and plural text are refreshed every time the screen
        // comes to the foreground, not only on creation.
        int numberCorrectAnswers = QuizState.INSTANCE.countAnswered();

        ((TextView) findViewById(R.id.txtViewNumberRightAnswers))
                .setText(String.valueOf(numberCorrectAnswers));
        ((TextView) findViewById(R.id.correct_answers))
            .setText(getResources().getQuantityText(R.plurals.numberCorrectAnswers, numberCorrectAnswers));

        View highscore = findViewById(R.id.high_score_container);
        View highscoreFiller = findViewById(R.id.high_score_filler);
        // Unless the finished flag is set, the high-score views are set to GONE and nothing is
        // submitted.
        if (QuizState.INSTANCE.finished) {
            highscore.setVisibility(View.VISIBLE);
            highscoreFiller.setVisibility(View.VISIBLE);

            // The value submitted is the stored high score from QuizState, not this round's count.
            submitScore(R.string.correct_answers_leaderboard_id,
                    QuizState.INSTANCE.getHighScore(getApplicationContext()));
        } else {
            highscore.setVisibility(View.GONE);
            highscoreFiller.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackActivityView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsTracker.trackActivityStop(this);
    }
}

/*
 * Entry screen that sets up the shared Database singleton once and starts a background question
 * download when the stored questions are out of date. It wires the start, about and leaderboard
 * buttons and the ad area. Start resets QuizState and opens the question screen while keeping this
 * screen on the back stack. The leaderboard flow is the same as on the end screen, except that
 * onPendingActionResolved shows the board whenever a request is pending, without checking sign-in
 * again.
 */
package com.draderio.wikiquiz;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draderio.wikiquiz.analytics.AnalyticsTracker;
import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.quiz.QuestionFetcher;
import com.draderio.wikiquiz.quiz.QuizState;
import com.draderio.wikiquiz.quiz.UpdateChecker;
import com.draderio.wikiquiz.quiz.WikiFetcher;
import com.draderio.wikiquiz.quiz.WikiParser;
import com.draderio.wikiquiz.quiz.feed.FeedDownloader;

import java.io.IOException;

public class MainActivity extends CustomWindow implements View.OnClickListener {
    /**
     * Set when a leaderboard tap could not be completed at once; read and cleared in
     * onPendingActionResolved.
     */
    private boolean pendingLeaderboardRequest;

    @Override
    public final void onPendingActionResolved() {
        super.onPendingActionResolved();
        if (pendingLeaderboardRequest) {
            showLeaderboards();
        }
        pendingLeaderboardRequest = false;
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.containerStart) {
            try {
                QuizState.INSTANCE.reset();
                // Unlike the end screen, this screen does not finish, so back from the quiz
                // returns here.
                startActivity(new Intent(v.getContext(), QuestionActivity.class));
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            "Could not fetch the questions from Wikipedia, please try again later", Toast.LENGTH_LONG).show();
                } catch (Exception ignored) { }
            }
        } else if (id == R.id.containerAbout) {
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
        } else if (id == R.id.leaderboards) {

            // If they're signed in
            if (isSignedIn()) {
                if (showLeaderboards()) {
                    pendingLeaderboardRequest = true;
                }
            } else {
                beginSignIn();
                pendingLeaderboardRequest = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        try {
            Database dbInstance = Database.INSTANCE;
            // The null check makes setup run only the first time; later creations reuse the helper
            // and database held by the singleton.
            if (dbInstance.dbHelper == null) {
                // The singleton keeps a reference to this activity as its context.
                dbInstance.context = this;
                dbInstance.dbHelper = new Database.DbHelper(dbInstance.context);
                Database.DbHelper dbHelper = dbInstance.dbHelper;
                // When the database file does not exist yet, the helper is opened once before the
                // bundled copy from assets is written over it.
                if (!getDatabasePath("wikiquiz.db").exists()) {
                    dbHelper.getReadableDatabase();
                    try {
                        Database.copyDatabaseFromAssets(this);
                    } catch (IOException e) {
                        // An Error is not an Exception, so it escapes the outer catch below and is
                        // not merely logged.
                        throw new Error("Error copying database");
                    }
                }
                // The writable handle is stored in the singleton for the rest of the app to use.
                dbInstance.database = dbInstance.dbHelper.getWritableDatabase();
                while (dbInstance.database.isDbLockedByCurrentThread() || dbInstance.database.isDbLockedByOtherThreads()) {
                    // lets wait
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If the stored questions are not up to date and no fetch is pending or running,
        // start a new QuestionFetcher
        UpdateChecker uc = UpdateChecker.INSTANCE;
        // A new fetcher starts only when the questions are stale and no earlier fetcher is still
        // pending or running, so reopening this screen during a download does not start a second
        // one.
        if (!UpdateChecker.isUpToDate(this) && (uc.fetcher == null || (uc.fetcher.getStatus() != AsyncTask.Status.PENDING && uc.fetcher.getStatus() != AsyncTask.Status.RUNNING))) {
            // A new task object is made each time, because an AsyncTask instance can be executed
            // only once; it is kept in the UpdateChecker singleton so later checks can read its
            // status.
            uc.fetcher = new QuestionFetcher(this, new WikiFetcher(), new WikiParser(), new FeedDownloader());
            uc.fetcher.execute("http://feeds.pcworld.com/pcworld/latestnews");
        }

        findViewById(R.id.containerStart).setOnClickListener(this);
        findViewById(R.id.containerAbout).setOnClickListener(this);
        findViewById(R.id.leaderboards).setOnClickListener(this);

        FrameLayout container = (FrameLayout) findViewById(R.id.containerAds);
        container.setVisibility(View.VISIBLE);
        showAds(container);
    }

    @Override
    protected void onResume() {
        super.onResume();

        TextView text = (TextView) findViewById(R.id.high_score_text);
        // Refreshed on every resume, so a new high score from the quiz shows when the user comes
        // back to this screen.
        text.setText(String.format("Highscore: %s", QuizState.INSTANCE.getHighScore(getApplicationContext())));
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

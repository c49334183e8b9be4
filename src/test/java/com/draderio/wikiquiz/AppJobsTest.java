/*
 * Each test starts one of the app's jobs the way a user would, through AppDriver's helpers, and
 * then checks the screen, the QuizState singleton, the database and the preferences. AppDriver's
 * @Before marks the questions as just updated, so no fetch runs unless a test clears
 * GlobalPrefsFile. Tests that fetch serve pages from a local HTTP server and block on
 * UpdateChecker's fetcher until it finishes. QuizState carries over from one screen to the next
 * within a test, which is why checks can read it after clicks.
 */
package com.draderio.wikiquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.model.Question;
import com.draderio.wikiquiz.quiz.QuizState;
import com.draderio.wikiquiz.quiz.UpdateChecker;
import com.google.a.a.a.l;
import com.google.a.a.a.t;
import com.google.android.gms.games.GamesService;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.wikipedia.WikipediaServer;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** One test for each of the app's jobs, started as a user starts them. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest extends AppDriver {
    /**
     * The application context, used to reach the same preferences files and database path that the
     * app uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstStartCopiesTheStartupDatabaseAndShowsTheMenu() throws Exception {
        MainActivity main = startMain();
        assertTrue(app.getDatabasePath("wikiquiz.db").exists());
        // The copied startup database holds 5 questions, and the fetch test below adds to that
        // count.
        assertEquals(5, DatabaseUtils.queryNumEntries(Database.INSTANCE.database, "Question"));
        assertEquals("Highscore: 0", text(main, R.id.high_score_text));
        // The ad container is expected to hold exactly two child views once the menu is set up.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.containerAds)).getChildCount());
    }

    @Test
    public void staleQuestionsAreFetchedFromWikipedia() throws Exception {
        HttpServer wikipedia = AppStart.startWikipedia(WikipediaServer.SAMPLE_PAGES);
        try {
            // Clearing the file removes lastQuestionsUpdate, so the questions count as stale and
            // starting the menu begins a fetch.
            app.getSharedPreferences("GlobalPrefsFile", 0).edit().clear().commit();
            startMain();
            // get blocks until the fetch is done, so the rows are in place before the queries
            // below. A failed fetch surfaces here as an exception.
            UpdateChecker.INSTANCE.fetcher.get();
        } finally {
            wikipedia.stop(0);
        }
        android.database.Cursor c = Database.INSTANCE.database.rawQuery(
                "select * from Question where answer_correct = 'Ada Lovelace'", null);
        assertTrue(c.moveToFirst());
        // Column 1 is the question text, with the answer replaced by the marker. The wrong answers
        // in columns 3 to 5 are compared as sets, so their order is not tested.
        assertEquals("o0o0o0o published what is often called the first computer program", c.getString(1));
        assertEquals(new HashSet<String>(Arrays.asList("Charles Babbage", "Analytical Engine", "Lord Byron")),
                new HashSet<String>(Arrays.asList(c.getString(3), c.getString(4), c.getString(5))));
        assertEquals("/wiki/Ada_Lovelace", c.getString(6));
        c.close();
        // The 5 startup rows plus the 3 fetched ones make 8.
        assertEquals(8, DatabaseUtils.queryNumEntries(Database.INSTANCE.database, "Question"));
        assertTrue(UpdateChecker.isUpToDate(app));
    }

    @Test
    public void startResetsTheQuizLoadsTheQuestionsAndOpensTheQuiz() throws Exception {
        // A first quiz is left with one wrong answer recorded, so the second start has stale state
        // to reset.
        QuestionActivity earlier = startQuiz();
        answer(earlier, false);
        earlier.findViewById(R.id.containerNext).performClick();
        QuestionActivity quiz = startQuiz();
        assertEquals(0, QuizState.INSTANCE.answered.size());
        assertFalse(QuizState.INSTANCE.questions.isEmpty());
        assertEquals(0, QuizState.INSTANCE.index);
        assertEquals(QuizState.INSTANCE.questions.get(0).questionText, text(quiz, R.id.textViewQuestionText));
    }

    @Test
    public void startWithNoQuestionToastsAndCloses() throws Exception {
        MainActivity main = startMain();
        // The table is emptied after the menu is open, so the quiz finds no question when it
        // starts.
        Database.INSTANCE.database.delete("Question", null, null);
        main.findViewById(R.id.containerStart).performClick();
        QuestionActivity quiz = next(main, QuestionActivity.class);
        assertEquals("Could not get the question from Wikipedia, please try again later", ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void showsTheQuestionWithItsAnswersAndCountsTheAppearance() throws Exception {
        QuestionActivity quiz = startQuiz();
        Question question = QuizState.INSTANCE.getQuestion(0);
        assertEquals(question.questionText, text(quiz, R.id.textViewQuestionText));
        // Only three answer views exist, so the check expects the correct answer and the first two
        // wrong ones; answerWrong3 is not expected on screen.
        assertEquals(new HashSet<String>(Arrays.asList(question.answerCorrect, question.answerWrong1, question.answerWrong2)),
                new HashSet<String>(Arrays.asList(text(quiz, R.id.textViewAnswer1), text(quiz, R.id.textViewAnswer2),
                        text(quiz, R.id.textViewAnswer3))));
        assertEquals("0", text(quiz, R.id.streak_count));
        // Expects num_appearances to be 1 after this question's first display.
        assertEquals(1, DatabaseUtils.longForQuery(Database.INSTANCE.database,
                "select num_appearances from Question where id = ?", new String[] {String.valueOf(question.id)}));
    }

    @Test
    public void answeringMarksTheChoiceAndDisablesTheAnswers() throws Exception {
        QuestionActivity quiz = startQuiz();
        TextView tapped = answer(quiz, false);
        assertFalse(QuizState.INSTANCE.answered.get(0));
        assertFalse(tapped.isEnabled());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.containerFooter).getVisibility());
        // The tapped view's tag holds its slot from 1 to 3, and subtracting 1 picks the matching
        // wrong mark. For example, tag "2" selects imgWrong2.
        int slot = Integer.parseInt(tapped.getTag().toString());
        int wrongMark = new int[] {R.id.imgWrong1, R.id.imgWrong2, R.id.imgWrong3}[slot - 1];
        assertEquals(View.VISIBLE, quiz.findViewById(wrongMark).getVisibility());
        // After one wrong answer, the first try image shows the wrong drawable.
        assertEquals(R.drawable.wrong, shadowOf(((android.widget.ImageView) quiz.findViewById(R.id.img_try1))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nextShowsTheNextQuestionThenGameOverSavesTheBeatenBestStreak() throws Exception {
        QuestionActivity quiz = startQuiz();
        answer(quiz, true);
        quiz.findViewById(R.id.containerNext).performClick();
        assertEquals(QuizState.INSTANCE.getQuestion(1).questionText, text(quiz, R.id.textViewQuestionText));
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.containerFooter).getVisibility());
        // One right answer followed by three wrong ones ends the game with a best streak of 1.
        // That beats the starting high score of 0, so it is saved and finished becomes true.
        for (int i = 0; i < 3; i++) {
            answer(quiz, false);
            quiz.findViewById(R.id.containerNext).performClick();
        }
        next(quiz, EndActivity.class);
        assertTrue(quiz.isFinishing());
        assertEquals(1, QuizState.getHighScore(app));
        assertTrue(QuizState.INSTANCE.finished);
    }

    @Test
    public void moreInfoOpensTheArticleOnMobileWikipediaAndIsHiddenWithoutAPath() throws Exception {
        QuestionActivity quiz = startQuiz();
        answer(quiz, true);
        quiz.findViewById(R.id.containerMoreInfo).performClick();
        Intent view = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The stored path is appended to the mobile host, so "/wiki/X" opens the page X there.
        assertEquals("http://en.m.wikipedia.org" + QuizState.INSTANCE.getQuestion(0).urlReference1, view.getDataString());

        // An empty path on every row makes the next quiz hide the more-info button.
        Database.INSTANCE.database.execSQL("update Question set url_reference1 = ''");
        quiz = startQuiz();
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.containerMoreInfo).getVisibility());
    }

    @Test
    public void backAsksBeforeReturningToTheMenu() throws Exception {
        // The same back-key check runs on the quiz screen and on the end screen of a game with no
        // right answers.
        for (android.app.Activity screen : new android.app.Activity[] {startQuiz(), playToEnd(0)}) {
            // Returning true means the screen consumed the back key rather than closing.
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Return to main menu?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Idling the main looper runs the work posted by the dialog click before isFinishing
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void endScreenShowsTheCountAndSubmitsANewHighScore() throws Exception {
        // Signing in first makes the end screen submit the score instead of skipping the
        // submission.
        GamesService.signIn(app, new Runnable() { public void run() { } });
        EndActivity end = playToEnd(1);
        assertEquals("1", text(end, R.id.txtViewNumberRightAnswers));
        assertEquals("correct answer", text(end, R.id.correct_answers));
        assertEquals(View.VISIBLE, end.findViewById(R.id.high_score_container).getVisibility());
        assertEquals(1, GamesService.bestScore(app, app.getString(R.string.correct_answers_leaderboard_id)));

        end = playToEnd(0);
        // A game with no right answers uses the plural label. Because 0 does not beat the stored
        // best, both the high-score container and its filler are gone.
        assertEquals("correct answers", text(end, R.id.correct_answers));
        assertEquals(View.GONE, end.findViewById(R.id.high_score_container).getVisibility());
        assertEquals(View.GONE, end.findViewById(R.id.high_score_filler).getVisibility());
    }

    @Test
    public void leaderboardsSignInFirstThenOpen() throws Exception {
        for (android.app.Activity screen : new android.app.Activity[] {startMain(),
                Robolectric.buildActivity(EndActivity.class).setup().get()}) {
            // Clearing the games service's preferences leaves the screen signed out. The first
            // click only begins sign-in and starts nothing, and after idling, the resolved sign-in
            // leads to the leaderboards intent being started.
            screen.getSharedPreferences("games_service", 0).edit().clear().commit();
            screen.findViewById(R.id.leaderboards).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(GamesService.ACTION_SHOW_LEADERBOARDS, shadowOf(screen).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void aboutOpensFromTheMenuAndLinksThePrivacyPage() throws Exception {
        QuestionActivity quiz = startQuiz();
        RoboMenu menu = new RoboMenu();
        quiz.onCreateOptionsMenu(menu);
        // The first options item opens the about screen, whose own options menu then stays empty.
        quiz.onOptionsItemSelected(menu.getItem(0));
        AboutActivity about = next(quiz, AboutActivity.class);
        about.findViewById(R.id.privacy).performClick();
        assertEquals("https://app-developer.example/privacy/wikiquiz.html", shadowOf(about).getNextStartedActivity().getDataString());
        assertEquals(2, ((ViewGroup) about.findViewById(R.id.containerAds)).getChildCount());
        menu = new RoboMenu();
        about.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
    }

    @Test
    public void adBannerOpensTheStoreAndFadesOutOnceTheAdHasLoaded() throws Exception {
        MainActivity main = startMain();
        View banner = ((ViewGroup) main.findViewById(R.id.containerAds)).getChildAt(0);
        banner.performClick();
        assertEquals(main.getString(R.string.alarmzen_free_market_link), shadowOf(main).getNextStartedActivity().getDataString());
        // Two seconds of main-looper time let the banner's fade-out run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void eachScreenStartIsAnAppViewAndItsStopIsCounted() throws Exception {
        // The stop count is read before the screen starts, so the check depends only on this one
        // stop.
        int stops = t.a().count(t.a_2.EASY_TRACKER_ACTIVITY_STOP);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The hit read is the latest one recorded, which is the one made by this screen's start.
        Map<String, String> hit = l.a(app).hits.get(l.a(app).hits.size() - 1);
        assertEquals("appview", hit.get("&t"));
        assertEquals("MainActivity", hit.get("&cd"));
        main.pause().stop();
        assertEquals(stops + 1, t.a().count(t.a_2.EASY_TRACKER_ACTIVITY_STOP));
    }

    @Test
    public void highScoreIsStoredEncodedAndReadBack() throws Exception {
        QuizState.saveHighScore(app, 7);
        assertEquals(7, QuizState.getHighScore(app));
        Map<String, ?> stored = app.getSharedPreferences("PrefsFile", 0).getAll();
        // Only one entry is stored, and neither its name nor its value is the plain key or number.
        assertEquals(1, stored.size());
        assertFalse(stored.containsKey("highScore"));
        assertFalse(stored.containsValue("7"));
        assertEquals("Highscore: 7", text(startMain(), R.id.high_score_text));
    }
}

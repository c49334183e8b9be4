/*
 * Checks the rules the user-level jobs rest on: finding the bold link in a fact, how a fetch
 * filters facts and picks wrong answers, the answered counts, loading more questions past the end
 * of the list, keeping or replacing the high score, the one-day freshness window and the
 * small-screen layout. It extends AppDriver, so each test starts from the same freshly updated
 * state. The fetch test writes its own pages into a temporary folder and serves them through a
 * local HTTP server.
 */
package com.draderio.wikiquiz.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draderio.wikiquiz.AppDriver;
import com.draderio.wikiquiz.AppStart;
import com.draderio.wikiquiz.QuestionActivity;
import com.draderio.wikiquiz.R;
import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.util.LayoutSizes;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest extends AppDriver {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TemporaryFolder pages = new TemporaryFolder();

    @Test
    public void parserFindsTheFirstBoldLinkWithOrWithoutALabel() {
        // With no label, the link target serves as both the label and the path. The bold link is
        // replaced by the marker in the text.
        WikiParser.ParsedFact plain = new WikiParser().parseFirstBoldLink("'''[[Eiffel Tower]]''' is tall");
        assertEquals("Eiffel Tower", plain.label);
        assertEquals("/wiki/Eiffel_Tower", plain.getUrl());
        assertEquals("o0o0o0o is tall", plain.text);

        // With a "target|label" link, the label becomes the answer, and the path comes from the
        // target with spaces turned into underscores.
        WikiParser.ParsedFact labelled = new WikiParser().parseFirstBoldLink("in '''[[Paris, France|Paris]]''' today");
        assertEquals("Paris", labelled.label);
        assertEquals("/wiki/Paris,_France", labelled.getUrl());
        assertEquals("in o0o0o0o today", labelled.text);

        // Returns null when the bold text is not a link, even though the text contains a plain
        // link.
        assertNull(new WikiParser().parseFirstBoldLink("a [[link]] that is '''not''' bold"));
    }

    private void page(String title, String text) throws Exception {
        // A page's file is named after its title with spaces turned into underscores, plus
        // ".wiki". For example, "Index 1" becomes "Index_1.wiki".
        Files.write(new File(pages.getRoot(), title.replace(' ', '_') + ".wiki").toPath(), text.getBytes("UTF-8"));
    }

    /** Each skipped fact would pass every other filter: the Index pages give it three terms. */
    @Test
    public void fetchSkipsBadFactsAndTakesTheLeastFrequentTerms() throws Exception {
        char[] padding = new char[210];
        Arrays.fill(padding, 'x');
        page("Wikipedia:Recent additions", "* ... that '''[[Alpha Centauri]]''' is the closest star system?\n"
                + "* ... that '''[[eBay]]''' began as an auction site?\n"
                + "* ... that '''[[Titan]]''' is the largest moon of Saturn?\n"
                + "* ... that '''[[Long Fact]]''' " + new String(padding) + "?\n"
                + "* ... that '''[[Solo Island]]''' has one neighbour?\n");
        page("Proxima Centauri", "Proxima Centauri is a small star near Alpha Centauri.");
        page("Centaurus", "Centaurus holds Alpha Centauri and Proxima Centauri.");
        page("Sun", "The nearest neighbour of the Sun is Proxima Centauri.");
        page("Toliman", "Toliman is a name of Alpha Centauri A.");
        page("Neighbour Island", "The neighbour of Solo Island.");
        // Each of Index 1 to 3 names eBay, Titan and Long Fact, which gives those facts three
        // terms apiece.
        for (int i = 1; i <= 3; i++) {
            page("Index " + i, "See eBay, Titan and Long Fact.");
        }
        app.getSharedPreferences("GlobalPrefsFile", 0).edit().clear().commit();
        HttpServer wikipedia = AppStart.startWikipedia(pages.getRoot().getPath());
        try {
            startMain();
            UpdateChecker.INSTANCE.fetcher.get();
        } finally {
            wikipedia.stop(0);
        }
        // The 5 startup rows plus the one fetched Alpha Centauri question make 6.
        assertEquals(6, DatabaseUtils.queryNumEntries(Database.INSTANCE.database, "Question"));
        // Sorting by id in descending order puts the newest row, the fetched question, first.
        Cursor c = Database.INSTANCE.database.rawQuery("select * from Question order by id desc", null);
        assertTrue(c.moveToFirst());
        assertEquals("Alpha Centauri", c.getString(2));
        // Proxima Centauri is also named on the Centaurus and Sun pages. Taking the least frequent
        // terms leaves it out and keeps these three.
        assertEquals(new HashSet<String>(Arrays.asList("Centaurus", "Sun", "Toliman")),
                new HashSet<String>(Arrays.asList(c.getString(3), c.getString(4), c.getString(5))));
        c.close();
    }

    @Test
    public void quizCountsRightAndWrongAndEndsItsList() {
        QuizState state = QuizState.INSTANCE;
        state.answered = new SparseBooleanArray();
        state.answered.put(0, true);
        state.answered.put(1, false);
        state.answered.put(2, false);
        // The entries are counted by value: one true entry and two false entries.
        assertEquals(1, state.countAnswered());
        assertEquals(2, state.countUnanswered());
        state.questions = new java.util.ArrayList<com.draderio.wikiquiz.model.Question>();
        // An index beyond an empty list yields null rather than an exception.
        assertNull(state.getQuestion(0));
    }

    @Test
    public void nextPastTheLoadedListLoadsMoreQuestions() throws Exception {
        QuestionActivity quiz = startQuiz();
        int loaded = QuizState.INSTANCE.questions.size();
        // Answering every loaded question moves the index to the list's size. The last click on
        // next then has to load more questions for one to show.
        for (int i = 0; i < loaded; i++) {
            answer(quiz, true);
            quiz.findViewById(R.id.containerNext).performClick();
        }
        assertEquals(loaded, QuizState.INSTANCE.index);
        assertTrue(QuizState.INSTANCE.questions.size() > loaded);
        assertEquals(QuizState.INSTANCE.getQuestion(loaded).questionText,
                ((TextView) quiz.findViewById(R.id.textViewQuestionText)).getText().toString());
    }

    @Test
    public void gameOverWithoutANewBestStreakKeepsTheHighScore() throws Exception {
        // With a stored best of 4, a game with a streak of 2 leaves it unchanged and finished
        // stays false.
        QuizState.saveHighScore(app, 4);
        playToEnd(2);
        assertEquals(4, QuizState.getHighScore(app));
        assertFalse(QuizState.INSTANCE.finished);
    }

    @Test
    public void questionsAreUpToDateForADayAfterAnUpdate() {
        android.content.SharedPreferences prefs = app.getSharedPreferences("GlobalPrefsFile", 0);
        prefs.edit().clear().commit();
        assertFalse(UpdateChecker.isUpToDate(app));
        // An update 23 hours ago still counts as fresh, and one 25 hours ago counts as stale, so
        // the cutoff lies between them.
        prefs.edit().putLong("lastQuestionsUpdate", System.currentTimeMillis() - 23 * 3600 * 1000L).commit();
        assertTrue(UpdateChecker.isUpToDate(app));
        prefs.edit().putLong("lastQuestionsUpdate", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertFalse(UpdateChecker.isUpToDate(app));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void smallScreensGetFixedAnswerHeightsAndSmallerText() throws Exception {
        QuestionActivity quiz = startQuiz();
        ViewGroup.LayoutParams params = quiz.findViewById(R.id.containerAns1).getLayoutParams();
        // The answer box gets a fixed pixel height and a weight of 0, so the height is not shared
        // out by weight.
        assertEquals(LayoutSizes.getAnswerHeight(quiz), params.height);
        assertEquals(0, ((LinearLayout.LayoutParams) params).weight, 0);
        // The question text is expected at 17 times the density in pixels, within a tolerance of
        // 0.01.
        assertEquals(17 * quiz.getResources().getDisplayMetrics().density,
                ((TextView) quiz.findViewById(R.id.textViewQuestionText)).getTextSize(), 0.01);
    }
}

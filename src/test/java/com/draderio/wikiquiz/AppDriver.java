package com.draderio.wikiquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.quiz.QuizState;
import com.draderio.wikiquiz.quiz.UpdateChecker;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user would, for the tests. */
public abstract class AppDriver {

    /** A fresh install in a new process, whose questions were just updated: no fetch starts. */
    @Before
    public void newProcess() {
        Database.INSTANCE.dbHelper = null;
        UpdateChecker.INSTANCE.fetcher = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("GlobalPrefsFile", 0).edit()
                .putLong("lastQuestionsUpdate", System.currentTimeMillis()).commit();
    }

    public static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static QuestionActivity startQuiz() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.containerStart).performClick();
        return next(main, QuestionActivity.class);
    }

    /** Taps the right or a wrong answer; returns the tapped view. */
    public static TextView answer(QuestionActivity quiz, boolean right) {
        String correct = QuizState.INSTANCE.getQuestion(QuizState.INSTANCE.index).answerCorrect;
        for (int id : new int[] {R.id.textViewAnswer1, R.id.textViewAnswer2, R.id.textViewAnswer3}) {
            TextView view = quiz.findViewById(id);
            if (view.getText().toString().equals(correct) == right) {
                view.performClick();
                return view;
            }
        }
        throw new AssertionError("no such answer");
    }

    /** Plays a game of the given right answers, then three wrong ones; returns the end screen. */
    public static EndActivity playToEnd(int rights) throws Exception {
        QuestionActivity quiz = startQuiz();
        for (int i = 0; i < rights + 3; i++) {
            answer(quiz, i < rights);
            quiz.findViewById(R.id.containerNext).performClick();
        }
        return next(quiz, EndActivity.class);
    }
}

/*
 * Holds the single current quiz: loaded questions, answered flags, position, score and game count.
 * reset starts a round by clearing state and filling questions with up to 15 rows from the
 * Question table, then shuffles them if any loaded. High scores live apart from round state, in an
 * EncryptedPreferences file used through the static helpers.
 */
package com.draderio.wikiquiz.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import com.draderio.wikiquiz.database.CursorHelper;
import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.model.Question;
import com.draderio.wikiquiz.prefs.EncryptedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum QuizState {
    INSTANCE;

    public int index = 0;
    public List<Question> questions = null;
    public SparseBooleanArray answered = null;
    public boolean finished;
    public int score = 0;
    public int gamesPlayed = 0;
    private final Placeholder placeholder = new Placeholder();

    public static int getHighScore(Context context) {
        Context appContext = context.getApplicationContext();
        // Each call builds a new EncryptedPreferences over "PrefsFile"; saveHighScore uses the
        // same file name and secret so reads match writes.
        EncryptedPreferences prefs = new EncryptedPreferences(appContext, "PrefsFile", "YOUR_PREFS_SECRET_KEY");
        return prefs.getInt("highScore");
    }

    public static void saveHighScore(Context context, int highScore) {
        Context appContext = context.getApplicationContext();
        EncryptedPreferences prefs = new EncryptedPreferences(appContext, "PrefsFile", "YOUR_PREFS_SECRET_KEY");
        String value = String.valueOf(highScore);
        SharedPreferences.Editor editor;
        if (value == null) {
            editor = prefs.preferences.edit().remove(prefs.encodeKey("highScore"));
        } else {
            // Key and value are both encoded through EncryptedPreferences before being stored as a
            // string; apply writes asynchronously.
            String key = prefs.encodeKey("highScore");
            String encodedValue = EncryptedPreferences.encodeValue(value, prefs.secret);
            editor = prefs.preferences.edit().putString(key, encodedValue);
        }
        editor.apply();
    }

    /* Public functions */

    public final Question getQuestion(int index) {
        // A missing list or an index past the end gives null; a negative index is not guarded and
        // throws from List.get.
        if (questions != null && questions.size() > index) {
            return questions.get(index);
        }
        return null;
    }

    public final void reset() {
        // The list must exist before loading, because loadQuestions appends into it.
        answered = new SparseBooleanArray();
        index = 0;
        finished = false;
        questions = new ArrayList<Question>();
        // Returns early when nothing loaded, skipping the shuffle.
        if (loadQuestions()) {
            return;
        }
        Collections.shuffle(questions);
    }

    public final int countAnswered() {
        // Counts only entries whose value is true; indexes never put in answered are not counted
        // by either method.
        int size = answered.size();
        int count = 0;

        for (int i = 0; i < size; i++) {
            if (answered.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public final int countUnanswered() {
        return answered.size() - countAnswered();
    }

    public final boolean loadQuestions() {
        /* Database Code */

        List<Question> oldQuestions = questions;

        // The local questions list shadows the field; rows are collected there and then appended
        // to the field's list.
        Database db = Database.INSTANCE;
        List<Question> questions = new ArrayList<Question>();

        // Picks a random start below the largest rowid, keeps rows at or above it, orders them by
        // fewest appearances and takes 15. With max rowid 100 and remainder 40, rows 40 to 100 are
        // sorted by num_appearances and the first 15 returned.
        Cursor c = db.database.rawQuery("SELECT * FROM Question WHERE _ROWID_ >= (abs(random()) % (SELECT max(_ROWID_) FROM Question)) order by num_appearances asc LIMIT " +
                15 + ";", null);

        if (c.moveToFirst()) {
            do {

                Question q = new Question();
                q.id = CursorHelper.getIntColumn(c, "id");
                q.questionText = CursorHelper.getStringColumn(c, "question_text");
                q.answerCorrect = CursorHelper.getStringColumn(c, "answer_correct");
                q.answerWrong1 = CursorHelper.getStringColumn(c, "answer_wrong1");
                q.answerWrong2 = CursorHelper.getStringColumn(c, "answer_wrong2");
                q.answerWrong3 = CursorHelper.getStringColumn(c, "answer_wrong3");
                q.urlReference1 = CursorHelper.getStringColumn(c, "url_reference1");
                q.numAppearances = CursorHelper.getIntColumn(c, "num_appearances");
                questions.add(q);

            } while (c.moveToNext());
        }
        if(c != null && !c.isClosed()) {
            c.close();
        }

        oldQuestions.addAll(questions);

        // True when the field list is still empty after appending, which reset treats as nothing
        // to shuffle.
        return this.questions == null || this.questions.size() == 0;
    }
}

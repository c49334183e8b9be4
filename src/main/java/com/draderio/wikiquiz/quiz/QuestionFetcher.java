/*
 * Builds quiz questions in the background from Wikipedia's Recent additions page and stores them
 * in the Question table. buildQuestions fetches the page text and turns each "... that" fact line
 * into a record whose bold linked subject is replaced by the marker "o0o0o0o". It then filters
 * records by title, length, duplicates and keyword count before inserting them. On success it
 * writes the "lastQuestionsUpdate" time that UpdateChecker.isUpToDate reads; any exception ends
 * the run early without writing it.
 */
package com.draderio.wikiquiz.quiz;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;

import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.model.Question;
import com.draderio.wikiquiz.model.QuestionRecord;
import com.draderio.wikiquiz.quiz.feed.FeedDownloader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class QuestionFetcher extends AsyncTask {
    private final Context context;
    private final WikiParser parser;
    private final FeedDownloader counter;
    private final WikiFetcher wikiFetcher;
    static String TAG = "WikiQuiz";

    public QuestionFetcher(Context context, WikiFetcher wikiFetcher, WikiParser parser, FeedDownloader counter) {
        this.context = context;
        this.wikiFetcher = wikiFetcher;
        this.parser = parser;
        this.counter = counter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildQuestions();
    }

    /**
     * Does all of the work for pre-generating questions.
     * @return "All Done!" once finished
     */
    private String buildQuestions() {
        try {

            // A null or empty fetch ends the run before the timestamp is written, so the stored
            // update time stays unchanged.
            final String recentAdditions = WikiFetcher.fetchRecentAdditions();
            if (recentAdditions == null || recentAdditions.isEmpty()) {
                return "All Done!";
            }

            List<QuestionRecord> records = new ArrayList<QuestionRecord>();

            // Captures the fact after "* ... that" up to the line end, dropping an optional
            // trailing "?"; for "* ... that X sings?\n" group 1 is "X sings".
            Pattern FIND_FACT_LINE_RE = Pattern.compile("\\* \\.\\.\\. that (.+?)\\??\\n");
            Matcher m = FIND_FACT_LINE_RE.matcher(recentAdditions);
            while (m.find()) {
                // Html.fromHtml decodes entities in the fact; facts still containing "{" are
                // skipped.
                String question = String.valueOf(Html.fromHtml(m.group(1)));
                if (question.contains("{")) {
                    continue;
                }

                // Facts with no bold link give null and are skipped.
                WikiParser.ParsedFact parsedFact = parser.parseFirstBoldLink(question);
                if (parsedFact == null) {
                    continue;
                }

                // The first rule unwraps plain links, [[Foo]] to Foo; its pipe exclusion leaves
                // piped links for the next rule, which keeps the shown label, [[Foo|bar]] to bar.
                String text = parsedFact.text.replaceAll("'*?\\[\\[([^\\|]+?)\\]\\]'*?", "$1");
                text = text.replaceAll("'*?\\[\\[([^\\|]+?)(\\|([^\\|]+?))\\]\\]'*?", "$3");
                // Removes a parenthesized note containing "picture" along with adjacent quotes;
                // the next steps drop any remaining parentheses and turn named entities such as
                // &nbsp; into spaces.
                text = text.replaceAll("['\"]*?\\((.*?)picture(.*?)\\)['\"]*", "");
                text = text.replaceAll("\\(|\\)", "");
                text = text.replaceAll("&[a-z]+;", " ");
                // Capitalizes the first letter unless the text opens with the marker, which must
                // stay intact for the later contains check.
                if (!text.startsWith("o0o0o0o")) {
                    text = text.substring(0, 1).toUpperCase() + text.substring(1);
                }

                QuestionRecord record = new QuestionRecord(text, parsedFact.label, parsedFact.getUrl());

                // Only records that still hold the marker are kept, since it shows where the bold
                // link was cut out.
                if (record.text.contains("o0o0o0o")) {
                    records.add(record);
                }
            }

            for(QuestionRecord record:records) {

                String key = record.title;
                String questionText = record.text;
                String url = record.url;

                // The answer must start with a capital letter
                boolean fail = false;
                // The title must be non-empty and not start with a lowercase letter; a digit or
                // symbol passes.
                if (key == null || key.length() == 0
                    || Character.isLowerCase(key.charAt(0))) {
                        fail = true;
                }

                // Check length
                if (!fail && questionText.length() > 210) {
                    fail = true;
                }

                // Check for existence in DB
                if (!fail && Database.INSTANCE.questionExists(questionText)) {
                    fail = true;
                }

                if (!fail) {

                    // Create Question object
                    String[] searchTerms = topKeywords(key);
                    // Each question needs three keywords from topKeywords; a null or shorter
                    // result skips the record.
                    if (searchTerms == null || searchTerms.length < 3) {
                        continue;
                    }

                    if (questionText == null || questionText.equals("") || searchTerms == null) {
                        continue;
                    }

                    Question q = new Question(questionText, key, searchTerms[0], searchTerms[1],
                            searchTerms[2], url);

                    if (q.questionText.length() <= 210) {
                        if (!Database.INSTANCE.questionExists(q.questionText)) {
                            // Insert into DB.

                            ContentValues v = new ContentValues();
                            v.put("question_text", q.questionText);
                            v.put("answer_correct", q.answerCorrect);
                            v.put("answer_wrong1", q.answerWrong1);
                            v.put("answer_wrong2", q.answerWrong2);
                            v.put("answer_wrong3", q.answerWrong3);
                            v.put("url_reference1", q.urlReference1);
                            v.put("num_appearances", q.numAppearances);
                            // replace is SQLite INSERT OR REPLACE; no id is given, so
                            // AUTOINCREMENT assigns a new row. Database.INSTANCE.database must
                            // already be open, or the exception stops the run.
                            Database.INSTANCE.database.replace("Question", null, v);

                        }
                    }

                }

            }

            // Store the timestamp of this update in order to know if we need another update in the future.
            SharedPreferences globalPrefs = context.getSharedPreferences(
                    "GlobalPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor globalPrefsEditor = globalPrefs.edit();
            long now = Calendar.getInstance().getTimeInMillis();
            globalPrefsEditor.putLong("lastQuestionsUpdate", now);
            // commit writes synchronously; this method runs in doInBackground, off the UI thread.
            globalPrefsEditor.commit();

        } catch (Exception e) {
            // Errors are only printed; the task still returns "All Done!".
            e.printStackTrace();
        }
        return "All Done!";
    }

    /**
     * Returns the first three keys of countTerms' result in CountComparator order, which puts
     * smaller counts first. It returns null for a blank keyword, fewer than three terms, or an
     * IllegalStateException. Example: counts {a=5, b=1, c=3, d=2} give [b, d, c].
     */
    private static String[] topKeywords(String keyword) {

        String[] topWords = new String[3];
        try {
            if (keyword == null || keyword.trim().equals("")) {
                return null;
            }

            HashMap<String, Integer> termCounts = new FeedDownloader().countTerms(keyword);

            CountComparator comparator = new CountComparator(termCounts);
            TreeMap<String, Integer> sortedTerms = new TreeMap<String, Integer>(comparator);
            sortedTerms.putAll(termCounts);
            Set<Map.Entry<String, Integer>> entrySet = sortedTerms.entrySet();
            if (entrySet.size() >= 3) {
                int i = 0;
                for (Map.Entry<String, Integer> entry : entrySet) {
                    if (i >= 3) {
                        break;
                    }
                    topWords[i] = entry.getKey();
                    i++;
                }
            } else {
                return null;
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }

        return topWords;
    }
}

package com.draderio.wikiquiz.quiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Calendar;

public enum UpdateChecker {
    INSTANCE;

    public QuestionFetcher fetcher;

    public static boolean isUpToDate(Context context) {
        SharedPreferences globalPrefs = context.getSharedPreferences(
                "GlobalPrefsFile", Context.MODE_PRIVATE);
        // Default 0 means never updated, so the check returns false.
        long lastQuestionsUpdate = globalPrefs.getLong("lastQuestionsUpdate", 0);
        // return true if it hasn't been over a day since the questions
        // were last updated
        long now = Calendar.getInstance().getTimeInMillis();
        return now < lastQuestionsUpdate + DateUtils.DAY_IN_MILLIS;
    }
}

package com.draderio.wikiquiz.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Single shared instance; database must be non-null before questionExists is called.
 */
public enum Database {
    INSTANCE;

    private static final String DATABASE_NAME = "wikiquiz.db";
    public Context context;
    public SQLiteDatabase database;
    public DbHelper dbHelper;

    /**
     * Copies the database from the assets folder to the application's
     * internal database location.
     * @param context The application's context, only used for the AssetManager class.
     * @throws IOException
     */
    public static void copyDatabaseFromAssets(Context context) throws IOException {

        /*
         * Tasks:
         * 1. Open a stream to the database file in the assets folder.
         * 2. Make sure the destination directory exists.
         * 3. Open a stream to the destination file.
         * 4. Copy the database using the streams.
         * 5. Close all dangling streams in the finally clauses.
         */
        InputStream myInput = null;

        try {
            myInput = context.getAssets().open("wikiquiz_startup.db");

            // The file that DbHelper opens
            File databaseFile = context.getDatabasePath(DATABASE_NAME);
            File databaseDir = databaseFile.getParentFile();
            if (!databaseDir.exists()) {
                // mkdir creates only the last directory level and its result is not checked.
                databaseDir.mkdir();
            }

            OutputStream myOutput = null;
            try {
                myOutput = new FileOutputStream(databaseFile);

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
                throw fnfe;
            } finally {
                // Make sure the output stream is closed.
                if (myOutput != null) {
                    // Failures here fall to the outer catch because this finally sits inside the
                    // outer try.
                    myOutput.flush();
                    myOutput.close();
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            // Make sure the input stream is closed.
            if (myInput != null) {
                myInput.close();
            }
        }
    }

    public static final class DbHelper extends SQLiteOpenHelper {

        /**
         * Raising this runs onUpgrade, which drops every stored question.
         */
        private static final int DATABASE_VERSION = 1;

        private static final String DATABASE_CREATE_QUESTION =
                "create table Question (id INTEGER PRIMARY KEY AUTOINCREMENT, question_text text, "+
                        "answer_correct text, answer_wrong1 text, answer_wrong2 text, answer_wrong3 text, "+
                        "url_reference1 text, num_appearances integer " +
                        ");";

        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase database) {
            database.execSQL(DATABASE_CREATE_QUESTION);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop all tables and recreate the question table.
            db.execSQL("DROP TABLE IF EXISTS Question");
            db.execSQL("DROP TABLE IF EXISTS KeyTerm");
            db.execSQL("DROP TABLE IF EXISTS KeyTermRelated");
            // Only Question is recreated; KeyTerm and KeyTermRelated stay gone.
            onCreate(db);
        }
    }

    /**
     * Exact match on question_text; the column has no collation, so the comparison is
     * case-sensitive.
     */
    public final boolean questionExists(String question) {
        boolean result = false;
        Cursor c = database.query("Question", new String[] { "id" }, "question_text=?",
                new String[] { question }, null, null, "id desc");

        if (c.getCount() > 0) result = true;
        if(c != null && !c.isClosed()) {
            c.close();
        }
        return result;
    }
}

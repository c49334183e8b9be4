package com.draderio.wikiquiz;

import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.TextView;

import com.draderio.wikiquiz.database.Database;
import com.draderio.wikiquiz.quiz.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.wikipedia.WikipediaServer;

import java.io.File;
import java.io.IOException;

/**
 * The app's start: does the host's part as Android would, with the Wikipedia stand-in (pages from
 * -Dwikiquiz.pages=FOLDER, else the sample pages) behind the JVM's proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the Wikipedia stand-in on a free loopback port and points the JVM's proxy at it. */
    public static HttpServer startWikipedia(String pages) throws IOException {
        HttpServer server = WikipediaServer.start(0, new File(pages));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Test
    public void start() throws Exception {
        HttpServer wikipedia = startWikipedia(System.getProperty("wikiquiz.pages", WikipediaServer.SAMPLE_PAGES));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        UpdateChecker.INSTANCE.fetcher.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(((TextView) main.findViewById(R.id.high_score_text)).getText());
        System.out.println("Questions: " + DatabaseUtils.queryNumEntries(Database.INSTANCE.database, "Question"));
        wikipedia.stop(0);
    }
}

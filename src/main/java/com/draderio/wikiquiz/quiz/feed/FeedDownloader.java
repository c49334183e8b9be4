package com.draderio.wikiquiz.quiz.feed;

import android.util.Xml;

import a.a.a.a.b.c.f;
import a.a.a.a.i.b.k;
import a.a.a.a.o.g;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Finds terms related to a keyword through Wikipedia's search.
 */
public final class FeedDownloader {

    /**
     * Downloads the search feed for the keyword. Each result title other than the keyword is a
     * term, counted by how often it occurs in the downloaded feed.
     * @return the terms and their counts; empty when the download fails
     */
    public HashMap<String, Integer> countTerms(String keyword) {
        HashMap<String, Integer> counts = new HashMap<String, Integer>();
        try {
            String searchUrl = "http://en.wikipedia.org/w/api.php?action=query&list=search&srsearch="
                    + URLEncoder.encode(keyword, "UTF-8") + "&format=xml";
            String feed = g.a(new k().a(new f(searchUrl)).b(), "UTF-8");

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(feed));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || !"p".equals(parser.getName())) {
                    continue;
                }
                String title = parser.getAttributeValue(null, "title");
                if (title == null || title.equals(keyword)) {
                    continue;
                }
                int count = 0;
                for (int i = feed.indexOf(title); i >= 0; i = feed.indexOf(title, i + 1)) {
                    count++;
                }
                counts.put(title, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counts;
    }
}

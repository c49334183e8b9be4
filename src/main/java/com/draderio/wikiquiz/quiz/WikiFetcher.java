/*
 * Downloads the raw text of Wikipedia's Recent additions page through the Wikipedia API as XML and
 * returns it decoded as UTF-8.
 */
package com.draderio.wikiquiz.quiz;

import a.a.a.a.b.f_2;
import a.a.a.a.i.b.k;

import java.io.IOException;

public final class WikiFetcher {

    /*
     * Communication methods
     */

    /**
     * Fetches the recent wikipedia additions from http://en.wikipedia.org/w/api.php
     * @return The recent wikipedia additions content, or null on failure
     */
    static String fetchRecentAdditions() {
        // Stays null when any of the three caught exceptions occurs; QuestionFetcher then ends its
        // run early.
        String content = null;
        try {
            String recentAdditionsUrl = "http://en.wikipedia.org/w/api.php?action=query&gaplimit=2&gapfilterredir=nonredirects&gapfrom=Re&prop=revisions&rvprop=content&titles=Wikipedia:Recent_additions&format=xml";

            content = a.a.a.a.o.g.a(new k()
                    .a(new a.a.a.a.b.c.f(recentAdditionsUrl))
                    .b(), "UTF-8");

        } catch (f_2 e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }
}

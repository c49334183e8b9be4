/*
 * Finds the first bold span holding a wiki link in a fact and splits it out. The link's label, or
 * else its page name, becomes the label; the page name builds the URL. The fact text keeps the
 * marker "o0o0o0o" where the span stood.
 */
package com.draderio.wikiquiz.quiz;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WikiParser {
    public final ParsedFact parseFirstBoldLink(String line) {
        // Example: "'''[[Foo Bar|the band]]''' toured" gives label "the band", page "Foo Bar",
        // text "o0o0o0o toured" and URL "/wiki/Foo_Bar".
        Pattern FIND_FIRST_BOLD_LINK_RE = Pattern.compile("'''.*?\\[\\[(.+?)(\\|(.+?))?\\]\\].*?'''");
        Matcher m = FIND_FIRST_BOLD_LINK_RE.matcher(line);

        while (m.find()) {
            String wiki_entry = m.group(1);
            String label = m.group(3);

            // replace swaps every occurrence of the matched span, not only the first.
            String text = line.replace(m.group(), "o0o0o0o").trim();

            if (label == null) {
                return new ParsedFact(wiki_entry, wiki_entry, text);
            } else if (label != null && !label.equals("")
                    && wiki_entry != null && !wiki_entry.equals("")) {
                return new ParsedFact(label, wiki_entry, text);
            }

        }
        return null;
    }

    final class ParsedFact {
        String label;
        private String page;
        String text;

        ParsedFact(String label, String page, String text) {
            this.label = label.trim();

            this.page = page.trim();

            this.text = text;
        }

        public final String getUrl() {
            return "/wiki/" + page.replace(" ", "_");
        }

        @Override
        public final String toString() {
            return label + "; " + page + "; " + this.getUrl();
        }
    }
}

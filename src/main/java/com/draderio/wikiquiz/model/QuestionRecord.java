package com.draderio.wikiquiz.model;

/**
 * Represents information about the Wikipedia article the question refers to
 */
public final class QuestionRecord {
    // The Wikipedia article's question text
    public final String text;
    // The title of the article
    public final String title;
    // The URL of the article
    public final String url;

    /**
     * Creates a QuestionRecord
     * @param text The Wikipedia article's question text
     * @param title The title of the article
     * @param url The URL of the article
     */
    public QuestionRecord(String text, String title, String url) {
        // Stored as given, without null checks or trimming; all fields are final, so a record
        // never changes after construction.
        this.text = text;
        this.title = title;
        this.url = url;
    }
}

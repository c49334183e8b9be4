package com.draderio.wikiquiz.model;

/**
 * A quiz question; the fields are the Question table's columns.
 */
public final class Question {
    public int id;
    // The fact, with the answer replaced by the marker "o0o0o0o"
    public String questionText;
    public String answerCorrect;
    public String answerWrong1;
    public String answerWrong2;
    public String answerWrong3;
    // The article's path on Wikipedia, e.g. "/wiki/Eiffel_Tower"
    public String urlReference1;
    public int numAppearances;

    public Question() {
    }

    public Question(String questionText, String answerCorrect, String answerWrong1, String answerWrong2,
                    String answerWrong3, String urlReference1) {
        this.questionText = questionText;
        this.answerCorrect = answerCorrect;
        this.answerWrong1 = answerWrong1;
        this.answerWrong2 = answerWrong2;
        this.answerWrong3 = answerWrong3;
        this.urlReference1 = urlReference1;
    }
}

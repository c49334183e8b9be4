/*
 * An empty class with no members; QuizState keeps one instance.
 */
package com.draderio.wikiquiz.quiz;

final class Placeholder {
}

/*
 * Maps each language to the locale tag handed to speech recognition.
 */
package app.language

/**
 * The languages the assistant listens in, with the code the speech recogniser takes.
 */
enum class Language(val languageCode: String) {
    ENGLISH("en-IN")
}

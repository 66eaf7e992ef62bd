/*
 * One text segment, with mutable spokenText and shouldRead defaulting to empty and false.
 */
package app.communication.speech

data class ReadingItem(val speechText: String, var spokenText: String = "", var shouldRead: Boolean = false)

/*
 * Lets a host read a fragment's search text and focus its input.
 */
package app.assistant.ui2

interface SearchInputView {

    fun getQuery(): String

    fun focusInput()

}

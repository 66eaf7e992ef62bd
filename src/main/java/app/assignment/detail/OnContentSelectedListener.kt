/*
 * Declares a callback that receives the ContentItem a user selects.
 */
package app.assignment.detail

import app.content.model.ContentItem

interface OnContentSelectedListener {
    fun onSelected(item: ContentItem)
}

/*
 * Groups one activity and its contents under a group ordinal.
 */
package app.curriculum.ui

import app.activity.model2.Activity2
import app.activity.model2.Activity2.Content as ProductContent

data class Item(
    val groupOrdinal: Int,
    val activity: Activity2,
    val contents: List<ProductContent>
)

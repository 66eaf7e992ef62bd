// Small working replacement for stepstone's app-rating dialog (com.stepstone.apprating is not
// served): only the members this app calls; written from the callers. What the dialog shows: texts (a literal text, or a string resource
// when the text is empty), the number of stars, the default rating, the note shown for each rating,
// the star colour, whether a comment can be typed and whether the dialog can be cancelled.
package com.stepstone.apprating

import java.io.Serializable

class AppRatingDialog private constructor() {

    class Builder private constructor() {

        class Data : Serializable {
            val positiveButtonText = StringValue()
            val negativeButtonText = StringValue()
            val neutralButtonText = StringValue()
            val title = StringValue()
            val description = StringValue()
            var noteDescriptions: List<String>? = null
            var numberOfStars = 5
            var defaultRating = 3
            var commentInputEnabled = true
            var starColorResId = 0
            var cancelable = true
            var canceledOnTouchOutside = true
        }

        class StringValue : Serializable {
            var text: String? = null
            var textResId = 0
        }
    }
}

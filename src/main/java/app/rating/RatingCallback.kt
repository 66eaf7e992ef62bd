/*
 * Declares a single completion hook for rating flows.
 */
package app.rating

interface RatingCallback {
    fun onRatingFinished()
}

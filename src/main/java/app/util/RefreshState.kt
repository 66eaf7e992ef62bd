/*
 * Holds two process-wide flags, profile and subscription. Code that changes the data sets a flag,
 * and screens check it to load again. clear resets both, and nothing here resets them on its own.
 */
package app.util

/**
 * What the screens must load again because it changed elsewhere in the app (a new profile image,
 * a new subscription); one for the process.
 */
object RefreshState {
    /** One part of the app that may need loading again. */
    class Flag {
        /**
         * Starts false: nothing needs loading until someone sets it.
         */
        private var needsRefresh = false

        fun needsRefresh(): Boolean = needsRefresh

        fun setNeedsRefresh(needsRefresh: Boolean) {
            this.needsRefresh = needsRefresh
        }
    }

    private val profile = Flag()

    private val subscription = Flag()

    fun profile(): Flag = profile

    fun subscription(): Flag = subscription

    /** Nothing needs loading again. */
    fun clear() {
        // Both flags go back to false together.
        profile.setNeedsRefresh(false)
        subscription.setNeedsRefresh(false)
    }
}

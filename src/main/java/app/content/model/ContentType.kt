/*
 * Lists the kinds of item a user can create, each with a wire tag and a screen label.
 */
package app.content.model

enum class ContentType(val tag: String) {
    CONTENT("content"),
    PRE_LIVE_CONTENT("prelive"),
    POST_LIVE_CONTENT("postlive"),
    QUESTION("question"),
    /**
     * Shares its tag with PRE_LIVE_CONTENT, as the post-live pair does, so a tag alone cannot tell
     * content from assessment.
     */
    PRE_LIVE_ASSESSMENT("prelive"),
    POST_LIVE_ASSESSMENT("postlive");

    /**
     * The when is exhaustive, so a new constant will not compile without a label branch.
     */
    fun label(): String {
        return when (this) {
            CONTENT -> "Create Content"
            PRE_LIVE_CONTENT -> "Create Pre Content"
            POST_LIVE_CONTENT -> "Create Post Content"
            QUESTION -> "Create Assessment"
            PRE_LIVE_ASSESSMENT -> "Create Pre Assessment"
            POST_LIVE_ASSESSMENT -> "Create Post Assessment"
        }
    }
}

package app.liveclass.content

import app.liveclass.model.Content
import app.result.Result
import kotlinx.coroutines.CoroutineScope

// Replaces the cached contents with the loaded ones and shows the list, or the empty state
internal class LiveRoomContentsObserver(
    private val owner: LiveRoomContentListFragment,
    private val result: Result.Success<List<Content>>
) {

    suspend operator fun invoke(scope: CoroutineScope) {

        // The cache is cleared before refilling, so it never keeps entries from an earlier load;
        // an empty result leaves it empty.
        owner.contents.clear()
        owner.contents.addAll(result.data!!)

        val type = owner.contentType()
        // Shows what loadContents returns for the current type, not the raw result.
        val contents = owner.getContents(type)
        if (contents.isNotEmpty())
            owner.showContents(contents)
        else
            owner.showEmptyState()
    }
}

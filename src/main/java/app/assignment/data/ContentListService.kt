/*
 * Retrofit endpoint that fetches a content list from a full URL given by the caller instead of
 * from a fixed path.
 */
package app.assignment.data

import app.assignment.data.list.ContentListResponse
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Url

interface ContentListService {
	@GET
	fun fetchContentList(@Url url: String): Flowable<ContentListResponse>
}

/*
 * Reads, clears and upserts rows of download_content_table. Reads come either as an RxJava
 * Observable or as a plain list from the contentItems property.
 */
package app.data.download

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Observable

/**
 * Room DAO of the downloaded contents; DownloadContentDaoImpl is its implementation.
 */
@Dao
interface ContentDao{
    @Query("SELECT * FROM download_content_table")
    fun getAllDownloads(): Observable<List<ContentItem>>

    @get:Query("SELECT * FROM download_content_table")
    val contentItems: List<ContentItem>

    @Query("DELETE FROM download_content_table")
    fun clearAll()

    /**
     * With REPLACE, inserting an item whose detail_content_id already exists overwrites that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(content: ContentItem)
}

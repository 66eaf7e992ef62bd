package app.data.download

import androidx.room.Dao

/**
 * Room generates the implementation; it declares no queries yet.
 */
@Dao
interface ContentDao{
}

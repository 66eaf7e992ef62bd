/*
 * Holds a downloaded content item as a Room row in download_content_table, keyed on
 * detailContentId. The same object is Parcelable, so it can travel in a Bundle or Intent. It can
 * also be turned into the curriculum Content or Media types the rest of the app uses. Room builds
 * rows through the primary constructor. The Parcel path writes and reads the ten string fields in
 * one fixed order.
 */
package app.data.download

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Every column defaults to an empty string, so a row never holds null values.
 */
@Entity(tableName = "download_content_table")
class ContentItem(
     @PrimaryKey(autoGenerate = false)
     @ColumnInfo(name =  "detail_content_id")
     @JvmField var detailContentId:String = "",
     @ColumnInfo(name = "activity_id")
     @JvmField var activityId:String = "",
     @ColumnInfo(name = "activity_name")
     @JvmField var activityName:String = "",
     @ColumnInfo(name = "content_id")
     @JvmField var contentId:String = "",
     @ColumnInfo(name = "sequence_id")
     @JvmField var sequenceId:String = "",
     @ColumnInfo(name = "name")
     @JvmField var name:String = "",
     @ColumnInfo(name = "image_path")
     @JvmField var imagePath:String = "",
     @ColumnInfo(name = "video_path")
     @JvmField var videoPath:String = "",
     @ColumnInfo(name = "content_type")
     @JvmField var contentType:String = "",
     @ColumnInfo(name = "level")
     @JvmField var level:String = "") : Parcelable{
    @Ignore
    constructor() : this(detailContentId = "")
     /**
      * The write order here must match the read order in ContentItemCreator.createFromParcel field
      * for field. Swapping two lines would silently mix up values such as name and imagePath.
      */
     override fun writeToParcel(parcel: Parcel, flags: Int) {
          parcel.writeString(detailContentId)
          parcel.writeString(activityId)
          parcel.writeString(activityName)
          parcel.writeString(contentId)
          parcel.writeString(sequenceId)
          parcel.writeString(name)
          parcel.writeString(imagePath)
          parcel.writeString(videoPath)
          parcel.writeString(contentType)
          parcel.writeString(level)
     }

     /** The downloaded item as the curriculum content it was saved from. */
     fun toContent() = app.activity.model2.Activity2.Content(name, contentId, null, null, null, imagePath)

     /** The downloaded item as a media entry that plays from its saved file. */
     fun toMedia() = app.activity.model2.Media(contentType, name, detailContentId, sequenceId, "", contentType, "", "").also {
          // localPath takes videoPath for every content type, so pdf and image items also resolve
          // to the path saved in that column.
          it.downloaded = true
          it.localPath = videoPath
     }

     override fun describeContents(): Int {
          return 0
     }

     companion object {
          @JvmField
          val CREATOR = ContentItemCreator()
     }

     class ContentItemCreator: Parcelable.Creator<ContentItem>{
          /**
           * Arguments follow the primary constructor's order, which matches writeToParcel. The !!
           * holds because every written field is a non-null String.
           */
          override fun createFromParcel(parcel: Parcel) =
               ContentItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
               )

          override fun newArray(size: Int): Array<ContentItem?> {
               return arrayOfNulls(size)
          }
     }
}

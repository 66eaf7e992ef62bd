/*
 * Describes one downloadable content file parsed by Gson, plus the response wrappers and
 * per-student activity status records that travel with it. Equality rests on four id and name
 * fields, so two entries that differ only in file location compare equal. Media and Status are
 * both Parcelable by hand: each writeToParcel and its CREATOR must write and read the same fields
 * in the same order. Download state is kept out of both the JSON and the parcel.
 */
package app.activity.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Media(
	@SerializedName("content_Name") val contentType: String,
	@SerializedName("content_Master_Name") val contentName: String,
	@SerializedName("content_detail_id") val detailId: String,
	@SerializedName("Content_Detail_Sequence_ID") val sequenceId: String,
	@SerializedName("content_file_path") val baseURL: String,
	@SerializedName("content_file_type") val fileType: String,
	@SerializedName("content_file_extension") val extension: String,
	@SerializedName("content_file_name") val fileName: String
) : Parcelable {
	
	@Transient
	var downloaded: Boolean = false
	
	@Transient
	var localPath: String = ""
	
	/**
	 * Example: baseURL "files/", fileName "intro", extension "mp4" gives "files/intro.mp4" until
	 * downloaded is set; after that localPath is returned unchanged.
	 */
	val filePath: String
		get() = if (downloaded) localPath else "$baseURL$fileName.$extension"
	
	/**
	 * Compares only detailId, sequenceId, contentType and contentName, the same fields hashCode
	 * uses, so equal objects hash alike.
	 */
	override fun equals(other: Any?): Boolean {
		if (other == null) return false
		if (this === other) return true
		if (javaClass != other.javaClass) return false
		other as Media
		return (
			detailId == other.detailId
				&& sequenceId == other.sequenceId
				&& contentType == other.contentType
				&& contentName == other.contentName
			)
	}
	
	/**
	 * Mixes the four equality fields in the same order with multiplier 31; seeding with 31 only
	 * offsets the result.
	 */
	override fun hashCode(): Int {
		var hash = 31 + detailId.hashCode()
		hash = 31 * hash + sequenceId.hashCode()
		hash = 31 * hash + contentType.hashCode()
		hash = 31 * hash + contentName.hashCode()
		return hash
	}
	
	/**
	 * Writes the eight constructor fields in constructor order, which createFromParcel reads back
	 * by position.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(contentType)
		parcel.writeString(contentName)
		parcel.writeString(detailId)
		parcel.writeString(sequenceId)
		parcel.writeString(baseURL)
		parcel.writeString(fileType)
		parcel.writeString(extension)
		parcel.writeString(fileName)
	}
	
	override fun describeContents(): Int {
		return 0
	}
	
	override fun toString(): String {
		return "Media(contentType=$contentType, contentName=$contentName, detailId=$detailId, sequenceId=$sequenceId, baseURL=$baseURL, fileType=$fileType, extension=$extension, fileName=$fileName)"
	}
	
	
	
	/**
	 * Gson wrapper around a content list; entries in responseList may themselves be null.
	 */
	data class Response(
		@SerializedName("attributes") var attributes: Attribute? = null,
		@SerializedName("responseList") var contents: List<Media?>? = null
	)
	
	data class Attribute(
		@SerializedName("status") var status: String? = null,
		@SerializedName("content_id") var contentId: String? = null
	)
	
	/**
	 * Per-student progress record; because every field has a default, Gson can build it from
	 * partial JSON, with status starting as "i".
	 */
	data class Status(
		@SerializedName("activityId") @JvmField var activityId: Int = 0,
		@SerializedName("content_Master_ID") @JvmField var contentId: Int = 0,
		@SerializedName("last_Update_ID") @JvmField var lastUpdateId: String = "0",
		@SerializedName("last_Update_TS") @JvmField var timeStamp: Long = 0L,
		@SerializedName("status") var status: String = "i",
		@SerializedName("student_Activity_End_TS") @JvmField var endTimeStamp: Long = 0L,
		@SerializedName("studentActivityFileName") @JvmField var fileName: String = "",
		@SerializedName("student_Activity_Path") @JvmField var path: String = "",
		@SerializedName("student_Activity_Start_TS") @JvmField var startTimeStamp: Long = 0L,
		@SerializedName("student_ID") @JvmField var studentId: Int = 0,
		@SerializedName("duration") @JvmField var duration: Long = 0,
		@SerializedName("contentDetailId") @JvmField var contentDetailId: String = ""
	) : Parcelable {
		
		/**
		 * This order is the contract for createFromParcel below: int, int, string, long, string,
		 * long, string, string, long, int, long, string.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeInt(activityId)
			parcel.writeInt(contentId)
			parcel.writeString(lastUpdateId)
			parcel.writeLong(timeStamp)
			parcel.writeString(status)
			parcel.writeLong(endTimeStamp)
			parcel.writeString(fileName)
			parcel.writeString(path)
			parcel.writeLong(startTimeStamp)
			parcel.writeInt(studentId)
			parcel.writeLong(duration)
			parcel.writeString(contentDetailId)
		}
		
		override fun describeContents(): Int {
			return 0
		}
		
		override fun toString(): String {
			return "Status(activityId=$activityId, contentId=$contentId, lastUpdateId=$lastUpdateId, timeStamp=$timeStamp, status=$status, endTimeStamp=$endTimeStamp, fileName=$fileName, path=$path, startTimeStamp=$startTimeStamp, studentId=$studentId, duration=$duration, contentDetailId=$contentDetailId)"
		}
		
		/**
		 * Rebuilds a Status by position; the !! on each readString throws if a null string comes
		 * back.
		 */
		companion object CREATOR : Parcelable.Creator<Status> {
			override fun createFromParcel(parcel: Parcel): Status {
				return Status(
					parcel.readInt(),
					parcel.readInt(),
					parcel.readString()!!,
					parcel.readLong(),
					parcel.readString()!!,
					parcel.readLong(),
					parcel.readString()!!,
					parcel.readString()!!,
					parcel.readLong(),
					parcel.readInt(),
					parcel.readLong(),
					parcel.readString()!!
				)
			}
			
			override fun newArray(size: Int): Array<Status?> {
				return arrayOfNulls(size)
			}
		}
	}
	
	/**
	 * Named CREATOR so the framework finds it as the class's static CREATOR field when unparceling
	 * Media.
	 */
	@Suppress("unused")
	companion object CREATOR : Parcelable.Creator<Media> {
		override fun createFromParcel(parcel: Parcel): Media {
			return Media(
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!,
				parcel.readString()!!
			)
		}
		
		/**
		 * Returns an array of the requested size filled with nulls, as the Parcelable contract
		 * expects.
		 */
		override fun newArray(size: Int): Array<Media?> {
			return arrayOfNulls(size)
		}
	}
}

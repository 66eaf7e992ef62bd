/*
 * Gson model of one student activity entry in a timeline, plus the response that carries a list of
 * them. Equality and hashing cover all thirteen serialized fields and tolerate nulls. The two
 * @Transient caches are left out of both and out of the JSON, so filling them never changes how
 * entries compare or group in sets and maps. TimelineResponse compares by its attributes, its list
 * and its extra data object.
 */
package app.activity.model2

import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

data class Timeline(
	@SerializedName("Status") @JvmField var status: String? = null,
	@SerializedName("Student_Activity_End_TS") @JvmField var endTime: String? = null,
	@SerializedName("Activity_Desc") @JvmField var desc: String? = null,
	@SerializedName("Activity_Category_Type_ID")@JvmField var categoryTypeId: String? = null,
	@SerializedName("Activity_Category_Type_Desc") @JvmField var categoryTypeDesc: String? = null,
	@SerializedName("Student_Activity_Path") @JvmField var activityPath: String? = null,
	@SerializedName("Activity_Category_Desc") @JvmField var categoryDesc: String? = null,
	@SerializedName("Activity_ID") @JvmField var activityId: String? = null,
	@SerializedName("Last_Update_ID") @JvmField var lastUpdateId: String? = null,
	@SerializedName("Content_Master_Name") @JvmField var contentName: String? = null,
	@SerializedName("Student_activity_FileName") @JvmField var fileName: String? = null,
	@SerializedName("Student_Activity_ID") @JvmField var studentActivityId: String? = null,
	@SerializedName("Last_Update_TS") @JvmField var timeStamp: String? = null
) {
	
	/**
	 * In-memory slots for a title and a file path; Gson skips them, so they start null on every
	 * parsed instance.
	 */
	@Transient @JvmField var cachedTitle: String? = null
	@Transient @JvmField var cachedFilePath: String? = null
	
	/**
	 * Uses field-by-field ==, which is null-safe in Kotlin, so two entries with nulls in the same
	 * fields are equal.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Timeline) return false
		return (status == other.status
			&& endTime == other.endTime
			&& desc == other.desc
			&& categoryTypeId == other.categoryTypeId
			&& categoryTypeDesc == other.categoryTypeDesc
			&& activityPath == other.activityPath
			&& categoryDesc == other.categoryDesc
			&& activityId == other.activityId
			&& lastUpdateId == other.lastUpdateId
			&& contentName == other.contentName
			&& fileName == other.fileName
			&& studentActivityId == other.studentActivityId
			&& timeStamp == other.timeStamp)
	}
	
	override fun hashCode(): Int {
		// A plain .hashCode() on a nullable String calls Kotlin's Any?.hashCode(), which gives 0
		// for null just like the ?: 0 forms, so no null throws here.
		var result = status.hashCode()
		result = 31 * result + (endTime?.hashCode() ?: 0)
		result = 31 * result + desc.hashCode()
		result = 31 * result + categoryTypeId.hashCode()
		result = 31 * result + categoryTypeDesc.hashCode()
		result = 31 * result + activityPath.hashCode()
		result = 31 * result + (categoryDesc?.hashCode() ?: 0)
		result = 31 * result + activityId.hashCode()
		result = 31 * result + (lastUpdateId?.hashCode() ?: 0)
		result = 31 * result + contentName.hashCode()
		result = 31 * result + fileName.hashCode()
		result = 31 * result + (studentActivityId?.hashCode() ?: 0)
		result = 31 * result + timeStamp.hashCode()
		return result
	}
	
	override fun toString(): String {
		return "Timeline(status=$status, endTime=$endTime, desc=$desc, categoryTypeId=$categoryTypeId, categoryTypeDesc=$categoryTypeDesc, activityPath=$activityPath, categoryDesc=$categoryDesc, activityId=$activityId, lastUpdateId=$lastUpdateId, contentName=$contentName, fileName=$fileName, studentActivityId=$studentActivityId, timeStamp=$timeStamp)"
	}
	
	/**
	 * Top-level wrapper that Gson fills: status attributes, the timeline list and an untyped
	 * responseDataTO payload.
	 */
	class TimelineResponse {
		
		@SerializedName("attributes") @JvmField var attributes: ApiResponse? = null
		@SerializedName("responseList") @JvmField var contents: List<Timeline>? = null
		@SerializedName("responseDataTO") @JvmField var dataTo: Any? = null
		
		/**
		 * dataTo is Any?, so Gson builds maps, lists or primitives for it, and those compare by
		 * content.
		 */
		override fun equals(other: Any?): Boolean {
			if (this === other) return true
			if (other !is TimelineResponse) return false
			return (attributes == other.attributes
				&& contents == other.contents
				&& dataTo == other.dataTo)
		}
		
		override fun hashCode(): Int {
			var result = attributes?.hashCode() ?: 0
			result = 31 * result + (contents?.hashCode() ?: 0)
			result = 31 * result + (dataTo?.hashCode() ?: 0)
			return result
		}
		
		override fun toString(): String {
			// Labels itself "Response" rather than using the class name.
			return "Response(attributes=$attributes, contents=$contents, dataTo=$dataTo)"
		}
	}
}

/*
 * Group record read from JSON and passed between Android components as a Parcelable. writeToParcel
 * and GroupCreator must keep the same field order: string, int, int, string, long. Equality
 * ignores lastUpdateId and timeStamp.
 */
package app.group.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Group(
	@SerializedName("groupDescription")
	var groupDescription: String,
	@SerializedName("groupID")
	var groupId: Int,
	@SerializedName("institutionID")
	var institutionId: Int,
	@SerializedName("lASTUPDATEID")
	var lastUpdateId: String,
	@SerializedName("lASTUPDATETIMESTAMP")
	var timeStamp: Long
) : Parcelable {
	override fun equals(other: Any?) =
		if (other == null) false else if (other === this) true else javaClass == other.javaClass &&
			(other as Group).let { groupId == it.groupId && institutionId == it.institutionId && groupDescription == it.groupDescription }

	/**
	 * Example: groupId 1 and institutionId 2 give (32*31+2)*31 = 30814, plus the description's
	 * hash. It uses the same three fields as equals.
	 */
	override fun hashCode() =
		(((groupId + 31) * 31 + institutionId) * 31) + groupDescription.hashCode()

	override fun describeContents() = 0
	internal class GroupCreator : Parcelable.Creator<Group> {
		/**
		 * A null string read back from the parcel becomes an empty string.
		 */
		override fun createFromParcel(`in`: Parcel) = Group(`in`.readString() ?: "", `in`.readInt(), `in`.readInt(), `in`.readString() ?: "", `in`.readLong())
		override fun newArray(size: Int) = arrayOfNulls<Group>(size)
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(groupDescription)
		dest.writeInt(groupId)
		dest.writeInt(institutionId)
		dest.writeString(lastUpdateId)
		dest.writeLong(timeStamp)
	}

	override fun toString(): String {
		return "Detail(name=$groupDescription, id=$groupId, institutionId=$institutionId, lastUpdatedId=$lastUpdateId, timeStamp=$timeStamp)"
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Group> = GroupCreator()
	}

}

/*
 * Models a JSON request body for Gson with two parts: creation details and assignment details. The
 * assignment part is also Parcelable, so it can travel alone in a Bundle or Intent; its write and
 * read methods must handle fields in the same order.
 */
package app.assessment2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Request(
    @SerializedName("createDtls")
    val createDtls: CreateDtls,
    @SerializedName("assignDtls")
    val assignDtls: AssignRequestClassTest
) {

    data class CreateDtls(
        @SerializedName("activity_dtls")
        val activities: List<Activity>,
        @SerializedName("teacher_id")
        val teacher_id: Int,
        @SerializedName("includeAsnwerFlag")
        val includeAsnwerFlag: Int,
    )

    /**
     * Serialized as, for example, {"activity_id":3,"content_master_id":[{"content_master_id":9}]}:
     * the same key names both the outer list and each inner object.
     */
    data class Activity(
        @SerializedName("activity_id")
        val id: Int,
        @SerializedName("content_master_id")
        val contentIds: List<Id>,
    ) {

        data class Id(
            @SerializedName("content_master_id")
            val masterId: Int
        )

    }

    data class AssignRequestClassTest(
        @SerializedName("group_id")
        val group_id: List<Int>,
        @SerializedName("student_id")
        val student_id: List<Int>,
        @SerializedName("is_group")
        val is_group: String,
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes each list as a count followed by its ints, then the flag; group_id [4,7] with an
         * empty student_id gives 2, 4, 7, 0 and then the string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(group_id.size)
            group_id.forEach { parcel.writeInt(it) }

            parcel.writeInt(student_id.size)
            student_id.forEach { parcel.writeInt(it) }

            parcel.writeString(is_group)
        }

        class AssignDtlsCreator: Parcelable.Creator<AssignRequestClassTest> {
            override fun createFromParcel(source: Parcel): AssignRequestClassTest {
                // Reads in exactly the order writeToParcel wrote; a count read out of step would
                // misalign every later value.
                val groupIdsSize = source.readInt()
                val groupIds = ArrayList<Int>(groupIdsSize).apply {
                    repeat(groupIdsSize) {
                        add(source.readInt())
                    }
                }

                val studentIdsSize = source.readInt()
                val studentIds = ArrayList<Int>(studentIdsSize).apply {
                    repeat(studentIdsSize) {
                        add(source.readInt())
                    }
                }

                // writeToParcel always writes the non-null is_group, so this assertion holds for
                // parcels it produced.
                val isGroup = source.readString()!!
                return AssignRequestClassTest(groupIds, studentIds, isGroup)
            }

            override fun newArray(size: Int): Array<AssignRequestClassTest?> {
                return kotlin.arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField val CREATOR = AssignDtlsCreator()
        }

    }

}

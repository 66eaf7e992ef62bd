/*
 * Holds a download's progress value with current and total byte counts, and turns byte counts into
 * scaled numbers plus a unit label. Both format methods divide by the largest power of 1024 below
 * the size, and unit picks its label from totalFileSize alone, so it matches
 * getFormattedTotalFileSize. Equality and hashing cover all three fields.
 */
package app.data.download

import android.os.Parcelable
import java.text.DecimalFormat

class Progress : Parcelable {
    var progress = 0
    var totalFileSize: Long = 0
    var currentFileSize: Long = 0

    /**
     * Leaves every field at zero, so unit then reports "Byte(s)".
     */
    constructor()
    constructor(progress: Int, currentFileSize: Long, totalFileSize: Long) {
        this.progress = progress
        this.currentFileSize = currentFileSize
        this.totalFileSize = totalFileSize
    }

    private constructor(`in`: android.os.Parcel) {
        progress = `in`.readInt()
        currentFileSize = `in`.readLong()
        totalFileSize = `in`.readLong()
    }

    fun getFormattedCurrentFileSize(formatter: DecimalFormat): String {
        return try {
            when {
                // Example: 1536 bytes fails this test, passes the next, and formats 1536 / 1024 =
                // 1.5 with the caller's pattern.
                currentFileSize < 1024 -> formatter.format(currentFileSize)
                currentFileSize < 1024 * 1024 -> formatter.format(currentFileSize.toDouble() / 1024)
                currentFileSize < 1024 * 1024 * 1024 -> formatter.format(currentFileSize.toDouble() / (1024 * 1024))
                // 1024^4 exceeds Int range, so it is built from Longs; the GB divisor 1024^3 =
                // 1073741824 still fits in Int.
                currentFileSize < 1024.toLong() * 1024.toLong() * 1024.toLong() * 1024.toLong() -> formatter.format(currentFileSize.toDouble() / (1024 * 1024 * 1024))
                else -> formatter.format(currentFileSize.toDouble() / (1024.toLong() * 1024.toLong() * 1024.toLong() * 1024.toLong()))
            }
        } catch (e: Exception) {
            // If the formatter throws, the raw byte count is returned unscaled.
            currentFileSize.toString()
        }
    }

    fun getFormattedTotalFileSize(formatter: DecimalFormat): String {
        return try {
            when {
                totalFileSize < 1024 -> formatter.format(totalFileSize)
                totalFileSize < 1024 * 1024 -> formatter.format(totalFileSize.toDouble() / 1024)
                totalFileSize < 1024 * 1024 * 1024 -> formatter.format(totalFileSize.toDouble() / (1024 * 1024))
                totalFileSize < 1024.toLong() * 1024.toLong() * 1024.toLong() * 1024.toLong() -> formatter.format(totalFileSize.toDouble() / (1024 * 1024 * 1024))
                else -> formatter.format(totalFileSize.toDouble() / (1024.toLong() * 1024.toLong() * 1024.toLong() * 1024.toLong()))
            }
        } catch (e: Exception) {
            totalFileSize.toString()
        }
    }

    // Unit label chosen from the total file size
    val unit: String
        get() {
            // Uses the same thresholds as getFormattedTotalFileSize, so the label matches that
            // number's scaling.
            return try {
                when {
                    totalFileSize < 1024 -> "Byte(s)"
                    totalFileSize < 1024 * 1024 -> "KB"
                    totalFileSize < 1024 * 1024 * 1024 -> "MB"
                    totalFileSize < 1024.toLong() * 1024.toLong() * 1024.toLong() * 1024.toLong() -> "GB"
                    else -> "TB"
                }
            } catch (e: Exception) {
                "Byte(s)"
            }
        }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        // Write order must match the private Parcel constructor exactly: progress, then
        // currentFileSize, then totalFileSize.
        parcel.writeInt(progress)
        parcel.writeLong(currentFileSize)
        parcel.writeLong(totalFileSize)
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj is Progress) {
            return progress == obj.progress
                && currentFileSize == obj.currentFileSize
                && totalFileSize == obj.totalFileSize
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the same three fields equals compares, so equal instances always hash alike.
        var result = progress
        result = 31 * result + currentFileSize.hashCode()
        result = 31 * result + totalFileSize.hashCode()
        return result
    }

    override fun toString(): String =
        StringBuilder("Progress(progress=").append(progress)
            .append(", currentFileSize=").append(currentFileSize)
            .append(", totalFileSize=").append(totalFileSize)
            .append(")").toString()

    companion object {
        // @JvmField exposes CREATOR as a static field, which Android looks up to rebuild Progress
        // objects from a Parcel.
        @JvmField val CREATOR: Parcelable.Creator<Progress> = ProgressCreator()
    }

    private class ProgressCreator : Parcelable.Creator<Progress> {
        override fun createFromParcel(`in`: android.os.Parcel): Progress = Progress(`in`)
        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Progress?> = arrayOfNulls(size)
    }
}

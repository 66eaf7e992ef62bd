/*
 * Carries the status, status description and referral code of a dashboard response, set by Gson
 * through the annotated names. Equality and hash both use all three fields, and two nulls count as
 * equal.
 */
package app.dashboard2

import com.google.gson.annotations.SerializedName

class Attributes {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("status_desc")
    var statusDesc: String? = null

    @SerializedName("Referral_Code")
    var referralCode: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Attributes) return false
        return status == other.status && statusDesc == other.statusDesc && referralCode == other.referralCode
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combination where a null field adds 0, so attributes with all
        // three fields null hash to 0.
        var result = status?.hashCode() ?: 0
        result = 31 * result + (statusDesc?.hashCode() ?: 0)
        result = 31 * result + (referralCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Attributes(status=$status, desc=$statusDesc, referalCode=$referralCode)"
    }
}

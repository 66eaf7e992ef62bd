package app.account

import android.content.Context
import android.content.ContextWrapper
import app.util.ViewUtils2

class ProfilePrefs(context: Context): ContextWrapper(context)
{
    companion object
    {
        fun getUserBoard(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserBoard", "") }
        fun getClassName(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyClass", "") }
        fun getCoins(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyCoins", "0") }
        fun getCountryCode(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserCountryCode", "0") }
        fun getEmail(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyEmail", "") }
        fun getFirstName(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyFirstName", "") }

        fun getFullName(context: Context): String
        {
            val firstName = getFirstName(context)
            val middleName = ViewUtils2.getPreference(context, "preference::profile", "prefKeyMiddleName", "")
            val lastName = getLastName(context)
            val builder = StringBuilder(firstName)

            if (middleName.isNotEmpty()) { builder.append(" $middleName") }
            if (lastName.isNotEmpty()) { builder.append(" $lastName") }

            return builder.toString()
        }

        fun getInstitutionId(context: Context): Int { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyInstitutionId", 303) }
        fun getLastName(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyLastName", "")
        }

        fun getUserLevel(context: Context): Int { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserLevel", 0) }
        fun getPrimaryContactNumber(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyPrimaryContactNumber", "") }
        fun getImageUrl(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyImageURL", "") }
        fun getReferral(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyRefferal", "") }
        fun getRegistrationDate(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserRegistrationDate", "") }
        fun getUserRole(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserRole", "") }
        fun getStars(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyStars", "0") }
        fun getStudentId(context: Context): Int { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyStudentId", 426) }

        fun isProfileComplete(context: Context): Boolean
        {
            val board = ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserBoard", "")
            val className = ViewUtils2.getPreference(context, "preference::profile", "prefKeyClass", "")
            return board.isNotEmpty() && className.isNotEmpty()
        }

        fun setAppNotification(context: Context, appNotification: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserAppNotification", appNotification) }
        fun setCountryCode(context: Context, countryCode: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserCountryCode", countryCode) }
        fun setProductPrice(context: Context, price: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserProductPrice", price) }
        fun setRegistrationDate(context: Context, dt: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserRegistrationDate", dt) }
    }

    fun getUserBoard(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyUserBoard", "") }
    fun getDateOfBirth(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyDateOfBirth", "") }
    fun getEmail(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyEmail", "") }
    fun getFirstName(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyFirstName", "") }

    fun getFullName(): String
    {
        val firstName = getFirstName()
        val middleName = ViewUtils2.getPreference(this, "preference::profile", "prefKeyMiddleName", "")
        val lastName = getLastName()
        val builder = StringBuilder(firstName)

        if (middleName.isNotEmpty()) { builder.append(" $middleName") }
        if (lastName.isNotEmpty()) { builder.append(" $lastName") }

        return builder.toString()
    }

    fun getGender(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyGender", "") }
    fun getImageUrl(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyImageURL", "") }
    fun getInstitutionId(): Int { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyInstitutionId", 426) }
    fun getLastName(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyLastName", "") }
    fun getPrimaryContactNumber(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyPrimaryContactNumber", "") }
    fun getUserRole(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyUserRole", "") }
    fun getTeacherEducation(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyteacherEducation", "") }
    fun getTeacherExperience(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyteacherExperience", "") }
    fun getStudentId(): Int { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyStudentId", 0) }
    fun getUsername(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyUsername", "") }
    fun getClassName(): String { return ViewUtils2.getPreference(this, "preference::profile", "prefKeyClass", "") }
        
    fun setUserBoard(board: String) { ViewUtils2.setPreference(this, "preference::profile", "prefKeyUserBoard", board) }
    fun setClassName(whichClass: String) { ViewUtils2.setPreference(this, "preference::profile", "prefKeyClass", whichClass) }
    fun setImageUrl(url: String) { ViewUtils2.setPreference(this, "preference::profile", "prefKeyImageURL", url) }
}

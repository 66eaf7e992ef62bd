package app.account

import android.content.Context
import android.content.ContextWrapper
import n.a.b.b.g.k

class ProfilePrefs(context: Context): ContextWrapper(context)
{
    companion object
    {
        fun getUserBoard(context: Context): String { return k.a(context, "preference::profile", "prefKeyUserBoard", "") }
        fun getClassName(context: Context): String { return k.a(context, "preference::profile", "prefKeyClass", "") }
        fun getCoins(context: Context): String { return k.a(context, "preference::profile", "prefKeyCoins", "0") }
        fun getCountryCode(context: Context): String { return k.a(context, "preference::profile", "prefKeyUserCountryCode", "0") }
        fun getEmail(context: Context): String { return k.a(context, "preference::profile", "prefKeyEmail", "") }
        fun getFirstName(context: Context): String { return k.a(context, "preference::profile", "prefKeyFirstName", "") }

        fun getFullName(context: Context): String
        {
            val firstName = getFirstName(context)
            val middleName = k.a(context, "preference::profile", "prefKeyMiddleName", "")
            val lastName = getLastName(context)
            val builder = StringBuilder(firstName)

            if (middleName.isNotEmpty()) { builder.append(" $middleName") }
            if (lastName.isNotEmpty()) { builder.append(" $lastName") }

            return builder.toString()
        }

        fun getInstitutionId(context: Context): Int { return k.a(context, "preference::profile", "prefKeyInstitutionId", 303) }
        fun getLastName(context: Context): String { return k.a(context, "preference::profile", "prefKeyLastName", "")
        }

        fun getUserLevel(context: Context): Int { return k.a(context, "preference::profile", "prefKeyUserLevel", 0) }
        fun getPrimaryContactNumber(context: Context): String { return k.a(context, "preference::profile", "prefKeyPrimaryContactNumber", "") }
        fun getImageUrl(context: Context): String { return k.a(context, "preference::profile", "prefKeyImageURL", "") }
        fun getReferral(context: Context): String { return k.a(context, "preference::profile", "prefKeyRefferal", "") }
        fun getRegistrationDate(context: Context): String { return k.a(context, "preference::profile", "prefKeyUserRegistrationDate", "") }
        fun getUserRole(context: Context): String { return k.a(context, "preference::profile", "prefKeyUserRole", "") }
        fun getStars(context: Context): String { return k.a(context, "preference::profile", "prefKeyStars", "0") }
        fun getStudentId(context: Context): Int { return k.a(context, "preference::profile", "prefKeyStudentId", 426) }

        fun isProfileComplete(context: Context): Boolean
        {
            val board = k.a(context, "preference::profile", "prefKeyUserBoard", "")
            val className = k.a(context, "preference::profile", "prefKeyClass", "")
            return board.isNotEmpty() && className.isNotEmpty()
        }

        fun setAppNotification(context: Context, appNotification: String) { k.b(context, "preference::profile", "prefKeyUserAppNotification", appNotification) }
        fun setCountryCode(context: Context, countryCode: String) { k.b(context, "preference::profile", "prefKeyUserCountryCode", countryCode) }
        fun setProductPrice(context: Context, price: String) { k.b(context, "preference::profile", "prefKeyUserProductPrice", price) }
        fun setRegistrationDate(context: Context, dt: String) { k.b(context, "preference::profile", "prefKeyUserRegistrationDate", dt) }
    }

    fun getUserBoard(): String { return k.a(this, "preference::profile", "prefKeyUserBoard", "") }
    fun getDateOfBirth(): String { return k.a(this, "preference::profile", "prefKeyDateOfBirth", "") }
    fun getEmail(): String { return k.a(this, "preference::profile", "prefKeyEmail", "") }
    fun getFirstName(): String { return k.a(this, "preference::profile", "prefKeyFirstName", "") }

    fun getFullName(): String
    {
        val firstName = getFirstName()
        val middleName = k.a(this, "preference::profile", "prefKeyMiddleName", "")
        val lastName = getLastName()
        val builder = StringBuilder(firstName)

        if (middleName.isNotEmpty()) { builder.append(" $middleName") }
        if (lastName.isNotEmpty()) { builder.append(" $lastName") }

        return builder.toString()
    }

    fun getGender(): String { return k.a(this, "preference::profile", "prefKeyGender", "") }
    fun getImageUrl(): String { return k.a(this, "preference::profile", "prefKeyImageURL", "") }
    fun getInstitutionId(): Int { return k.a(this, "preference::profile", "prefKeyInstitutionId", 426) }
    fun getLastName(): String { return k.a(this, "preference::profile", "prefKeyLastName", "") }
    fun getPrimaryContactNumber(): String { return k.a(this, "preference::profile", "prefKeyPrimaryContactNumber", "") }
    fun getUserRole(): String { return k.a(this, "preference::profile", "prefKeyUserRole", "") }
    fun getTeacherEducation(): String { return k.a(this, "preference::profile", "prefKeyteacherEducation", "") }
    fun getTeacherExperience(): String { return k.a(this, "preference::profile", "prefKeyteacherExperience", "") }
    fun getStudentId(): Int { return k.a(this, "preference::profile", "prefKeyStudentId", 0) }
    fun getUsername(): String { return k.a(this, "preference::profile", "prefKeyUsername", "") }
    fun getClassName(): String { return k.a(this, "preference::profile", "prefKeyClass", "") }
        
    fun setUserBoard(board: String) { k.b(this, "preference::profile", "prefKeyUserBoard", board) }
    fun setClassName(whichClass: String) { k.b(this, "preference::profile", "prefKeyClass", whichClass) }
    fun setImageUrl(url: String) { k.b(this, "preference::profile", "prefKeyImageURL", url) }
}

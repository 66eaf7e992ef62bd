/*
 * Keeps the user's profile fields in the "preference::profile" store through ViewUtils2, and
 * offers two ways in: static companion functions that take any Context, and properties on a
 * ContextWrapper instance. Both sides use the same literal key strings, so a value set through a
 * property is what the matching companion getter later returns. Nothing is cached in fields, and
 * every read and write goes straight to ViewUtils2. Renaming a key string, even changing its case,
 * leaves older stored values under the old key, and the getter then falls back to its default.
 */
package app.account

import android.content.Context
import android.content.ContextWrapper
import app.util.ViewUtils2

/**
 * Extending ContextWrapper lets each property pass this as the Context. An instance is built once
 * from any Context and then used like a record of profile fields.
 */
class ProfilePrefs(context: Context): ContextWrapper(context)
{
    /**
     * Read-mostly helpers for code that has only a Context at hand. The few setters here write
     * keys that have no matching property on the instance.
     */
    companion object
    {
        // The return type is a non-null String, and an unset field gives the default passed in the
        // call, which is mostly the empty string.
        fun getUserBoard(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserBoard", "") }
        fun getClassName(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyClass", "") }
        // Coins, and further down the country code and stars, default to "0" rather than "". On an
        // unset key "0".toInt() succeeds, where "".toInt() would throw NumberFormatException.
        fun getCoins(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyCoins", "0") }
        fun getCountryCode(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserCountryCode", "0") }
        fun getEmail(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyEmail", "") }
        fun getFirstName(context: Context): String { return ViewUtils2.getPreference(context, "preference::profile", "prefKeyFirstName", "") }

        // Joins the first, middle and last names with single spaces, adding the middle and last
        // names only when they are non-empty. For example, first "X", middle "" and last "Y" give
        // "X Y". The instance property fullName follows the same rule.
        fun getFullName(context: Context): String
        {
            val firstName = getFirstName(context)
            // No companion getter exists for the middle name, so its key is read directly here.
            // That key must match the key of the middleName property.
            val middleName = ViewUtils2.getPreference(context, "preference::profile", "prefKeyMiddleName", "")
            val lastName = getLastName(context)
            val builder = StringBuilder(firstName)

            if (middleName.isNotEmpty()) { builder.append(" $middleName") }
            if (lastName.isNotEmpty()) { builder.append(" $lastName") }

            return builder.toString()
        }

        // Int fields pass an Int default, so the call returns an Int. The default is what an unset
        // key yields.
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

        // True only when both the board and the class are non-empty. It reads the same keys as
        // getUserBoard, getClassName and the userBoard and className properties, so setting both
        // properties to non-empty text makes it return true.
        fun isProfileComplete(context: Context): Boolean
        {
            val board = ViewUtils2.getPreference(context, "preference::profile", "prefKeyUserBoard", "")
            val className = ViewUtils2.getPreference(context, "preference::profile", "prefKeyClass", "")
            return board.isNotEmpty() && className.isNotEmpty()
        }

        fun setAppNotification(context: Context, appNotification: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserAppNotification", appNotification) }
        // Writes the key that getCountryCode reads, so a value set here replaces the "0" default.
        fun setCountryCode(context: Context, countryCode: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserCountryCode", countryCode) }
        fun setProductPrice(context: Context, price: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserProductPrice", price) }
        // Pairs with getRegistrationDate on the same key.
        fun setRegistrationDate(context: Context, dt: String) { ViewUtils2.setPreference(context, "preference::profile", "prefKeyUserRegistrationDate", dt) }

        /** The logged-in user's institution user id (kept as the student id at login), as the servers take it. */
        fun getUserId(context: Context): String { return getStudentId(context).toString() }
        // Gives the same string as getUserId: the Int from getStudentId in decimal, so a stored 57
        // becomes "57". Both change together whenever studentId is set.
        fun getInstitutionUserId(context: Context): String { return getStudentId(context).toString() }
    }

    /**
     * Each property reads its key on every get and writes it on every set. No value is held in the
     * instance, so a read reflects whatever ViewUtils2 returns at that moment.
     */
    var userBoard: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyUserBoard", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyUserBoard", value)
    var className: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyClass", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyClass", value)
    var schoolName: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeySchool", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeySchool", value)
    var dateOfBirth: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyDateOfBirth", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyDateOfBirth", value)
    var email: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyEmail", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyEmail", value)
    var firstName: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyFirstName", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyFirstName", value)
    var middleName: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyMiddleName", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyMiddleName", value)
    var lastName: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyLastName", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyLastName", value)
    var fatherName: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyFatherName", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyFatherName", value)
    var gender: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyGender", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyGender", value)
    var imageUrl: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyImageURL", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyImageURL", value)
    /**
     * Shares its key with getInstitutionId, so a value set here is what that getter returns.
     */
    var institutionId: Int
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyInstitutionId", 426)
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyInstitutionId", value)
    var primaryContactNumber: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyPrimaryContactNumber", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyPrimaryContactNumber", value)
    var secondaryContact: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeySecondaryContactNumber", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeySecondaryContactNumber", value)
    var city: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyCity", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyCity", value)
    var state: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyState", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyState", value)
    var streetAddress: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyStreetAddress", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyStreetAddress", value)
    var pincode: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyPinCode", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyPinCode", value)
    var taxId: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyTaxId", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyTaxId", value)
    var uniqueId: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyUniqueId", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyUniqueId", value)
    var userRole: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyUserRole", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyUserRole", value)
    /**
     * The teacher keys spell prefKeyteacher with a lowercase t, and stored data lives under that
     * exact spelling.
     */
    var teacherEducation: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyteacherEducation", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyteacherEducation", value)
    var teacherExperience: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyteacherExperience", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyteacherExperience", value)
    /**
     * Uses the same key as getStudentId, so setting this changes getStudentId, getUserId and
     * getInstitutionUserId together.
     */
    var studentId: Int
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyStudentId", 0)
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyStudentId", value)
    /**
     * Lives in the profile store. SessionPrefs keeps its own prefKeyUsername in the separate
     * "prefs::session" store, so the two are separate entries.
     */
    var username: String
        get() = ViewUtils2.getPreference(this, "preference::profile", "prefKeyUsername", "")
        set(value) = ViewUtils2.setPreference(this, "preference::profile", "prefKeyUsername", value)

    /**
     * Uses the same joining rule as getFullName, built from the instance properties, so each
     * access makes three separate store reads.
     */
    val fullName: String
        get()
        {
            val builder = StringBuilder(firstName)

            if (middleName.isNotEmpty()) { builder.append(" $middleName") }
            if (lastName.isNotEmpty()) { builder.append(" $lastName") }

            return builder.toString()
        }
}

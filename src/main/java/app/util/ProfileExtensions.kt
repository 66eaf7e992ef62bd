/*
 * Copies the stored profile into the user's nested parts, mapping each preference to its field.
 * Afterwards an update built from this user carries the stored values wherever the caller sets
 * nothing else.
 */
package app.util

import app.account.ProfilePrefs
import app.account.User

/**
 * Fills this user with the profile stored in [prefs], so an update sent from it changes only the
 * fields the caller sets afterwards.
 */
fun User.loadProfile(prefs: ProfilePrefs) {
    profile.also {
        // The profile id is the stored student id, which is also used as the teacher id below.
        it.id = prefs.studentId
        it.username = prefs.username
        it.firstName = prefs.firstName
        it.middleName = prefs.middleName
        it.lastName = prefs.lastName
        it.gender = prefs.gender
        it.dob = prefs.dateOfBirth
        it.emailId = prefs.email
        it.mobile = prefs.primaryContactNumber
        it.phone = prefs.secondaryContact
        it.imageURL = prefs.imageUrl
        it.address = prefs.streetAddress
        it.city = prefs.city
        it.state = prefs.state
        it.pincode = prefs.pincode
    }
    institution.also {
        it.id = prefs.institutionId
        it.role = prefs.userRole
        it.name = prefs.schoolName
    }
    school.also {
        it.board = prefs.userBoard
        it.whichClass = prefs.className
        // The guardian name is taken from the stored father name.
        it.guardianName = prefs.fatherName
    }
    education.also {
        it.degree = prefs.teacherEducation
        // The education and experience entries are both tied to the same student id.
        it.teacherId = prefs.studentId
    }
    experience.also {
        it.company = prefs.teacherExperience
        it.teacherId = prefs.studentId
    }
}

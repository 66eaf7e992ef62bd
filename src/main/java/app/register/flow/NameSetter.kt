package app.register.flow

/**
 * Sets the student name from the first and last name fields
 */
class NameSetter(private val fragment: RegisterFragment) : (StudentDetail) -> Unit {
    /**
     * A missing name part appears as the text "null", for example "Ann null".
     */
    override fun invoke(student: StudentDetail) {
        val name = "${fragment.firstNameField.getTextOrNull()} ${fragment.lastNameField.getTextOrNull()}"
        student.studentName = name
    }
}

package app.register.flow

/**
 * Defines a function which sets the default parent role properties
 */
val ParentRoleSetter = { user: GuardianDetail ->
    user.relationship = "Parent"
    user.guardianType = ""
}

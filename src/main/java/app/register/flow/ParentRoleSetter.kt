package app.register.flow

/**
 * Defines a function which sets the default parent role properties
 */
val ParentRoleSetter = { user: User.Guardian ->
    user.relation = "Parent"
    user.type = ""
}

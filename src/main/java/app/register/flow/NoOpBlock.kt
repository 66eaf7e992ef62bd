package app.register.flow

/**
 * Defines a block which does nothing
 */
val NoOpBlock = { _: Any -> }

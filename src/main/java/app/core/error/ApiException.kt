package app.core.error

/**
 * A request that came back without the data asked for: the server failed or answered with nothing.
 */
class ApiException : Exception()

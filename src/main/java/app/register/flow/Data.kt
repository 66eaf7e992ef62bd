package app.register.flow

/**
 * Data class holding the OTP state of a registration request
 */
data class Data(
    var hasExistingOTP: Boolean, var isRegisteredNumber: Boolean, var request: Request
)

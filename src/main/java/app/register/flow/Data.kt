package app.register.flow

/**
 * Data class holding the OTP state of a registration request
 */
data class OtpData(
    var hasExistingOTP: Boolean, var isRegisteredNumber: Boolean, var request: RegistrationRequest
)

/*
 * Success handler for the add-student call. It clears loading, then on a success status shows the
 * student-added message, posts the response to otpCheckResult and logs, for each returned item,
 * whether it carries an institution credential. Any other status shows a registration-failed
 * message.
 */
package app.register.flow

import android.util.Log
import app.institution.dto.ApiResponse
import com.brasaren.vpsjangipur.R
import io.reactivex.functions.Consumer

class RegisterSuccessConsumer<T>(
        private val viewModel: RegisterViewModel
) : Consumer<T> {

    override fun accept(t: T) {

        val result = t as ApiResponse

        viewModel.setLoading(false)

        when (result.attributes!!.status) {

            "success" -> {

                viewModel.showMessage(R.string.success_student_added)
                viewModel.otpCheckResult.setValue(result)

                for (response in result.responseList!!) {
                    // Only whether the credential is present is logged, never its content. A null
                    // responseList throws here, after the result has already been posted.
                    Log.d("Details", "Institution credential received: " + (response.institutionCredential != null))
                }
            }

            else -> viewModel.showMessage(R.string.err_register_response_failed)
        }

    }
}

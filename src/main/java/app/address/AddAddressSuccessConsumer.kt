/*
 * On success, clears the loading flag on AddressViewModel and posts the response body to
 * statusResult for observers.
 */
package app.address

import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

internal class AddAddressSuccessConsumer<T>(
    private val viewModel: AddressViewModel
) : Consumer<ResponseBody> {

    override fun accept(result: ResponseBody) {
        viewModel.setLoading(false)
        viewModel.statusResult.value = result
    }
}

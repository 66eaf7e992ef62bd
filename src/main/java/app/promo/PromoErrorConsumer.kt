/*
 * Handles a failed promo request by printing the error, publishing an empty list and clearing
 * loading.
 */
package app.promo

class PromoErrorConsumer<T>(private val viewModel: PromoViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        (t as Throwable).printStackTrace()
        viewModel.promos.value = listOf()
        viewModel.loading.value = false
    }
}

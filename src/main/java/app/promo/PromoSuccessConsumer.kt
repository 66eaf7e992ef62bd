/*
 * Publishes the received promo list and clears loading; T must be a List at runtime, or the cast
 * throws.
 */
package app.promo

class PromoSuccessConsumer<T>(private val viewModel: PromoViewModel) : io.reactivex.functions.Consumer<T> {
    override fun accept(t: T) {
        val list = t as List<Promo>
        viewModel.promos.value = list
        viewModel.loading.value = false
    }

}

/*
 * Ends loading and sets liveData to null when a group request fails.
 */
package app.group.model2

import io.reactivex.functions.Consumer

class GroupErrorConsumer<T>(private val viewModel: GroupViewModel):Consumer<T>{
    override fun accept(le: T) {
        viewModel.loading.value = false
        viewModel.liveData.value=null
    }
}

package app.institute

import app.group.model.Group
import io.reactivex.functions.Consumer

class GroupsConsumer(private val presenter: ReviewPresenter) : Consumer<HashMap<String, Group>> {
  override fun accept(groups: HashMap<String, Group>) {
    presenter.view?.isProcessing(false)
    presenter.view?.showGroups(groups)
  }
}

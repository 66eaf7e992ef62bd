package app.institute

import app.group.model.Group

class GroupTransformer(private val presenter: ReviewPresenter) :
  (List<Group>) -> HashMap<String, Group> {
  override fun invoke(groups: List<Group>): HashMap<String, Group> {
    val map = HashMap<String, Group>()
    for (g in groups) {
      map[g.groupDescription] = g
    }
    return map
  }
}

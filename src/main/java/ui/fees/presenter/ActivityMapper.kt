package ui.fees.presenter

import ui.fees.Fee

/**
 * Delegates invocation to the presenter's activityMapper, so it can be passed where a function is
 * expected.
 */
class ActivityMapper(presenter: FeePresenterImpl): Function1<Fee.Activity.Response, Map<String, Fee.Activity>> by presenter::activityMapper

/*
 * Function object that delegates each call to the presenter's activityMapper.
 */
package ui.fees.presenter

import app.expenses.Activity

class ActivityMapper(presenter: FeePresenterImpl): Function1<Activity.Response, Map<String, Activity>> by presenter::activityMapper

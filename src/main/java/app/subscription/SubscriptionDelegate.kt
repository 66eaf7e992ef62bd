/*
 * As a ViewModel it survives configuration changes. A new observer of isSubscriptionUpdated
 * receives its latest value, and receives nothing until a value is set.
 */
package app.subscription

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The subscription state the screens of one activity share: isSubscriptionUpdated tells them that
 * a subscription has just been bought or redeemed.
 */
class SubscriptionDelegate : ViewModel() {
    val isSubscriptionUpdated = MutableLiveData<Boolean>()
}

/*
 * Posts a fixed assistant welcome message through the fragment, passing 2000 and a follow-up
 * block. The block stores the user id and the dashboard activity id as a pair in the view model's
 * pronunciation query.
 */
package app.assistant.ui

import androidx.core.text.buildSpannedString

internal class WelcomeMessageLambda(private val fragment : AssistantFragment)  : Function0<Unit> {

    override fun invoke() {
        val spannedString = buildSpannedString {
            append("We have some wonderful feature as you can see below, feel free to go through each of them.")
        }
        fragment.postMessage(ChatMessage.AssistantMessage(spannedString), 2000) {
            fragment.viewModel.pronunciationQuery.value = Pair(fragment.userId, fragment.dashboardActivityId)
        }
    }

}

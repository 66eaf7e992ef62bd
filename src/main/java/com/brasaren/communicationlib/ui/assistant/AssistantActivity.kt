/*
 * Hosts an assistant screen made of a chat fragment and a control area whose fragment can be
 * swapped. User, dashboard and optional communication ids come from the launching intent. The
 * first two are passed to the chat fragment, and the fragment callbacks use the ids when starting
 * other activities. Typed text goes from the text-input fragment through onMessageSent into the
 * chat fragment. A Koin module stays loaded from onCreate until onDestroy.
 */
package com.brasaren.communicationlib.ui.assistant

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.text.buildSpannedString
import com.brasaren.communicationlib.R
import com.brasaren.communicationlib.ui.assistant.feature.AngrezFeatureActivity
import com.brasaren.communicationlib.ui.benchmark.BenchmarkActivity
import com.brasaren.communicationlib.ui.communication.ui.CommunicationActivity
import app.assistant.data.SearchItem
import app.assistant.ui.AssistantControlFragment
import app.assistant.ui.AssistantFragment
import app.assistant.ui.AssistantTextInputFragment
import app.assistant.ui.ChatMessage
import app.di.DiModules
import app.lifecycle.CoroutineUtils
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules

class AssistantActivity : AppCompatActivity(), AssistantControlFragment.Callbacks,
        AssistantTextInputFragment.Callbacks, AssistantFragment.Callback {

    lateinit var userId: String
    lateinit var dashboardId: String
    var communicationId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The module stays loaded until onDestroy
        loadKoinModules(DiModules.coreModule)
        CoroutineUtils.attach(this, CoroutineUtils.scopeFor(this))
        // Koin loading and coroutine attachment come before super.onCreate, which is where
        // fragments saved by an earlier instance are recreated.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assistant)
        setSupportActionBar(find<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp)
        // A missing user_id or dashboard_id makes !! throw, so the activity fails to start.
        // communication_id may be absent.
        userId = intent.getStringExtra("user_id")!!
        dashboardId = intent.getStringExtra("dashboard_id")!!
        communicationId = intent.getStringExtra("communication_id")

        // On recreation the fragment manager restores both fragments itself, so adding them again
        // would create duplicates.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.assistant_container, AssistantFragment::class.java, bundleOf(
                            "user_id" to userId,
                            "dashboard_activity_id" to dashboardId), "fragment_assistant"
                    ).commit()
            // This transaction is not put on the back stack, so the control fragment is what back
            // returns to after onKeyboardClicked swaps it out.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.assistant_control_container, AssistantControlFragment::class.java, null, "fragment_control")
                    .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unloadKoinModules(DiModules.coreModule)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The up button, drawn as a close icon, acts exactly like the system back key.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onVoiceAssistantClicked() {
        // This pops the keyboard transaction if one is stacked, and otherwise finishes the
        // activity.
        onBackPressed()
    }

    override fun onSkip() {
        // A null or empty id shows an error toast instead of navigating. onNextSection applies the
        // same check.
        if (!communicationId.isNullOrEmpty()) {
            startActivity<BenchmarkActivity>(
                    "communication_id" to communicationId!!,
                    "user_id" to userId
            )
        } else {
            toast(R.string.err_communication_id)
        }
    }

    override fun onNextSection() {
        if (!communicationId.isNullOrEmpty()) {
            startActivity<CommunicationActivity>(
                    "communication_id" to communicationId!!,
                    "user_id" to userId
            )
        } else {
            toast(R.string.err_communication_id)
        }
    }

    override fun onFeatureSelected(feature: SearchItem) {
        startActivity<AngrezFeatureActivity>(
                "user_id" to userId,
                "selected_feature" to feature
        )
    }

    override fun onKeyboardClicked() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.assistant_control_container, AssistantTextInputFragment::class.java, null, "fragment_text")
                .addToBackStack(null)
                .commit()
    }

    override fun onMessageSent(message: String) {
        (supportFragmentManager.findFragmentById(R.id.assistant_container) as? AssistantFragment)?.run {
            showMessage(ChatMessage.UserMessage(buildSpannedString { append(message) }))
        }
    }
}

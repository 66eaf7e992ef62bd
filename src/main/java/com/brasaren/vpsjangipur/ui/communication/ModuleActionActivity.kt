/*
 * Runs the practice activities of one level module in sequence, one fragment at a time in a single
 * container. The intent supplies every activity of the module, the one to start with, the module
 * itself and an optional assessment percentage. The first fragment is chosen by the current
 * activity's kind, and each time a fragment reports through onHostReady the next kind is looked up
 * by name and swapped in. The module ends with a toast once no further activity exists.
 */
package com.brasaren.vpsjangipur.ui.communication

import android.os.Bundle
import app.activity.model3.Activity as Activity2
import app.activity.model3.Level
import app.base.BaseActivity
import app.mail.ui.AssessmentHostListener
import app.mail.ui.ListeningFragment
import app.ui.speaking.SpeakingFragment
import app.communication.speech.SpeechFragment
import com.brasaren.vpsjangipur.R
import org.jetbrains.anko.toast

class ModuleActionActivity : BaseActivity(), AssessmentHostListener {
    /**
     * Only the first writing fragment receives this value, and it stays empty when the extra is
     * missing.
     */
    private var assessmentPercentage:String = ""
    private lateinit var mCurrentActivity: Activity2
    /**
     * Activities keyed by desc. If two share a desc, toMap keeps the later one.
     */
    private lateinit var mActivities: Map<String, Activity2>
    private lateinit var mLevelModule: Level.Module
    override fun getLayout() = R.layout.common_container

    override fun getMenuRes() = 0

    override fun initView(savedInstanceState: Bundle?) {
        val activities =
            intent.getParcelableArrayListExtra<Activity2>("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITIES")


        // onHostReady finds the next step by looking up the literal names Speaking, Reading and
        // Writing in this map.
        mActivities = activities.map { activity -> Pair(activity.desc, activity) }.toMap()
        mCurrentActivity =
            intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ACTIVITY")
        mLevelModule =
            intent.getParcelableExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_MODULE")

        assessmentPercentage = intent.getStringExtra("com.brasaren.vpsjangipur:EXTRA_LEVEL_ASSESSMENTPERCENTAGE") ?: ""

        if (savedInstanceState == null) {
            // The checks run in order, so an activity that matches more than one kind is routed by
            // the first match. Both writing and listening use ListeningFragment, and only writing
            // gets the assessment percentage.
            val fragment = when {
                mCurrentActivity.isWriting() -> {
                    ListeningFragment.newInstance(mLevelModule, mCurrentActivity, assessmentPercentage)
                }
                mCurrentActivity.isListening() -> {
                    ListeningFragment.newInstance(mLevelModule, mCurrentActivity, "")
                }
                mCurrentActivity.isReading() -> {
                    SpeechFragment.newInstance(mLevelModule, mCurrentActivity)
                }
                mCurrentActivity.isSpeaking() -> {
                    SpeakingFragment.newInstance(mLevelModule, mCurrentActivity)
                }
                else -> null
            }
            // An activity of unknown kind throws at launch instead of showing an empty screen.
            when (fragment) {
                null -> {
                    throw RuntimeException("Unknown activity found ${mCurrentActivity.desc}")
                }
                else -> {
                    supportFragmentManager.beginTransaction()
                        .add(R.id.container, fragment)
                        .commit()
                }
            }
        }
    }

    override fun onBackPressed() {
        val listeningFragment =
            supportFragmentManager.findFragmentById(R.id.container)

        // While a ListeningFragment has hidden the system UI, Back first brings it back, and a
        // second Back leaves normally.
        when (listeningFragment) {
            is ListeningFragment -> {

                when {
                    listeningFragment.isSystemUiVisible -> super.onBackPressed()
                    else -> listeningFragment.showSystemUI()
                }
            }
            else -> super.onBackPressed()
        }
    }

    /**
     * The order is Listening, then Speaking, then Reading, then Writing. Writing or any other kind
     * has no successor, so finishing it ends the module. For example, after Speaking the entry
     * named Reading is loaded as a SpeechFragment.
     */
    override fun onHostReady(activity: Activity2) {
        val nextActivity = when {
            activity.isListening() -> {
                mActivities["Speaking"]
            }
            activity.isSpeaking() -> {
                mActivities["Reading"]
            }
            activity.isReading() -> {
                mActivities["Writing"]
            }
            else -> {
                null
            }
        }

        when {
            // A successor missing from the map takes the same completion path as reaching the end.
            nextActivity != null -> {
                val nextFragment = when {
                    nextActivity.isListening() -> {
                        // Fragments opened later take the percentage from their own activity, not
                        // the intent's assessment extra.
                        ListeningFragment.newInstance(
                            mLevelModule,
                            nextActivity, nextActivity.percentage
                        )
                    }
                    nextActivity.isReading() -> {
                        SpeechFragment.newInstance(mLevelModule, nextActivity)
                    }
                    nextActivity.isWriting() -> {
                        ListeningFragment.newInstance(mLevelModule, nextActivity,nextActivity.percentage)
                    }
                    nextActivity.isSpeaking() -> {
                        SpeakingFragment.newInstance(mLevelModule, nextActivity)
                    }
                    else -> {
                        null
                    }
                }

                when (nextFragment) {
                    null -> {
                        toast("Level module complete.")
                        finish()
                    }
                    else -> {
                        // The new step replaces the old one without the back stack, so Back leaves
                        // the module instead of returning to the previous step.
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(
                                R.anim.anim_enter_from_right,
                                R.anim.anim_exit_to_left
                            )
                            .replace(R.id.container, nextFragment)
                            .commit()
                    }
                }
            }
            else -> {
                toast("Level module complete.")
                finish()
            }
        }
    }
}

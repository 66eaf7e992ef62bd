/*
 * Builds the profile settings screen from a preference XML and wires each entry by its key.
 * Sign-out clears the session and re-initialises the application's components on a background
 * thread, then finishes the activity task on the UI thread. Change-password opens
 * ResetPasswordActivity, and the other entries show a fixed toast. One PreferenceClickListener
 * class serves most entries, which are told apart by an index.
 */
package app.teacher.profile

import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.widget.Toast
import com.brasaren.vpsjangipur.R
import com.brasaren.vpsjangipur.ui.profile.reset.ResetPasswordActivity
import app.util.clearSession
import app.util.getElsaApplication
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.uiThread

@Suppress("DEPRECATION")
class ProfileSettingsFragment : PreferenceFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Every key looked up below must exist in this XML, because a null result from
        // findPreference fails the non-null cast.
        addPreferencesFromResource(R.xml.pref_profile_settings)

        (findPreference("about_us") as Preference).onPreferenceClickListener = PreferenceClickListener(0, this)

        (findPreference("contact_us") as Preference).onPreferenceClickListener = PreferenceClickListener(1, this)

        (findPreference("sign_out") as Preference).setOnPreferenceClickListener {
            // Clearing the session and setting up the components both run off the main thread, and
            // finishAffinity is posted only after both have finished.
            doAsync {

                activity?.run {
                    clearSession()
                    getElsaApplication()?.initComponents()
                }
                uiThread {
                    activity?.finishAffinity()
                }
            }
            // Returns true at once, before the background work completes, to mark the click as
            // handled.
            true
        }

        (findPreference("privacy_policy") as Preference).onPreferenceClickListener = PreferenceClickListener(2, this)

        (findPreference("follow_us_on_facebook") as Preference).onPreferenceClickListener = PreferenceClickListener(3, this)

        (findPreference("change_password") as Preference).onPreferenceClickListener = PreferenceClickListener(4, this)

        (findPreference("feedback") as Preference).onPreferenceClickListener = PreferenceClickListener(5, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * The index values 0 to 5 match the assignments in onCreate, and any other index throws when
     * clicked.
     */
    class PreferenceClickListener(
        private val index: Int, private val fragment:
        ProfileSettingsFragment
    ) : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            when (index) {
                0 -> Toast.makeText(fragment.activity, "About Us", Toast.LENGTH_SHORT)
                    .show()
                1 -> Toast.makeText(fragment.activity, "Contact Us", Toast.LENGTH_SHORT)
                    .show()
                2 -> Toast.makeText(fragment.activity, "Privacy Policy", Toast.LENGTH_SHORT)
                    .show()
                3 -> Toast.makeText(fragment.activity, "Follow us on Facebook", Toast.LENGTH_SHORT)
                    .show()
                4 -> {
                    val activity = fragment.activity
                    // Nothing starts if the fragment has no activity.
                    activity?.run { startActivity<ResetPasswordActivity>() }
                }
                5 -> Toast.makeText(fragment.activity, "Feedback", Toast.LENGTH_SHORT).show()
                else -> throw NullPointerException()
            }
            return true
        }
    }
}

/*
 * Pairs each in-app web page with the string resource for its title and the address it loads, so a
 * caller can open any page from a single enum value.
 */
package app.util

import androidx.annotation.StringRes
import com.brasaren.vpsjangipur.R

enum class WebPageType(@StringRes val titleRes: Int, val url: String) {
    PRIVACY_POLICY(R.string.action_privacy, "https://www.portal.example/privacy-policy"),
    TOU(R.string.action_tou, "https://www.portal.example/tou"),
    CONTEST_TOU(R.string.action_contest_terms, "https://www.portal.example/contest-t-c"),
    CONTACT_US(R.string.action_contact_us, "https://vendor.example/school.html"),
    RUSKIN_TOU(R.string.action_ruskin_tou, "https://www.results.portal.example/kol-results"),
    REFUND_POLICY(R.string.action_about_us, "https://www.portal.example/refund-policy"),
    RUSKIN(R.string.action_ruskin_tou, "https://www.results.portal.example/")
}

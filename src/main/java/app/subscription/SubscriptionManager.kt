/*
 * Turns server product codes into enum entries and stores an on/off flag for each product in a
 * shared preferences file, keyed by its code.
 */
package app.subscription

import android.content.Context
import app.util.ViewUtils2

object SubscriptionManager {

	enum class ProductCode(val code: String) {
		YOUNG_RUSKIN_BOND_CONTEST("YNGRB"),
		MEI3("MEI3"),
		MEI6("MEI6"),
		MEI12("MEI12"),
		MYLIBRARY("myLibrary"),
		MYLIVECLASS("myLiveClass"),
		BASIC_COMMUNICATION("CCE"),
		ADV_COMMUNICATION("CEFR");

		/**
		 * Reads the stored flag, defaulting to false when it was never set.
		 */
		fun isEnabled(context: Context): Boolean {
			return ViewUtils2.getPreference(
				context,
				"com.brasaren.vpsjangipur:PREFS_SUBS",
				code,
				false
			)
		}

		fun setEnabled(context: Context, enable: Boolean) {
			ViewUtils2.setPreference(
				context,
				"com.brasaren.vpsjangipur:PREFS_SUBS",
				code,
				enable
			)
		}

	}

	/**
	 * Matching is exact and case-sensitive: "myLibrary" maps to MYLIBRARY, but "mylibrary" or any
	 * unlisted code throws IllegalArgumentException.
	 */
	fun fromCode(code: String): ProductCode {
		return when (code) {
			"YNGRB" -> ProductCode.YOUNG_RUSKIN_BOND_CONTEST
			"MEI3" -> ProductCode.MEI3
			"MEI6" -> ProductCode.MEI6
			"MEI12" -> ProductCode.MEI12
			"myLibrary" -> ProductCode.MYLIBRARY
			"myLiveClass" -> ProductCode.MYLIVECLASS
			"CCE" -> ProductCode.BASIC_COMMUNICATION
			"CEFR" -> ProductCode.ADV_COMMUNICATION
			else -> throw IllegalArgumentException("Product code[$code] not included in SubscriptionManager")
		}
	}

}

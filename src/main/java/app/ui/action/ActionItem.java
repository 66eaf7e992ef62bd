/*
 * Pairs a display label and drawable resource id with a Runnable to run when the item is chosen.
 */
package app.ui.action;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.Serializable;

@SuppressFBWarnings("SE_TRANSIENT_FIELD_NOT_RESTORED")
public class ActionItem implements Serializable {
	public String label;
	public int iconRes;

	/**
	 * Transient, so it is null after the item is deserialized.
	 */
	public transient Runnable action;

	public ActionItem(String label, @DrawableRes int iconRes, @NonNull Runnable action) {
		this.label = label;
		this.action = action;
		this.iconRes = iconRes;
	}
}

/*
 * Moves focus to the dialog action button held as target; kinds 0 and 1 behave identically, and
 * any other kind throws NullPointerException.
 */
package unnamed;

import com.afollestad.materialdialogs.internal.button.DialogActionButton;

public final class ButtonFocusRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ButtonFocusRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
	public final void run() {
		int mode = this.kind;
		if (mode != 0) {
			if (mode == 1) {
				((DialogActionButton)this.target).requestFocus();
				return;
			}

			throw null;
		}

		((DialogActionButton)this.target).requestFocus();
	}
}

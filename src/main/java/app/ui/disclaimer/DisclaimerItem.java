/*
 * One labelled row of report data; underlined marks rows whose value opens separately.
 */
package app.ui.disclaimer;

import java.io.Serializable;

public class DisclaimerItem implements Serializable {
	public String key;
	public String value;
	public boolean underlined = false;
}

/*
 * Keeps a NetworkManager and, through saveCategories, stores a raw response string in the report
 * settings under "ib_remote_report_categories".
 */
package app.ui.report;

import com.instabug.library.network.NetworkManager;

import app.bugreport.settings.ReportSettings;
import app.bugreport.settings.ReportSettingsProvider;

public class ReportCategories {
	public static ReportCategories instance;

	public NetworkManager networkManager;

	public ReportCategories() {
		networkManager = new NetworkManager();
	}

	public static void saveCategories(ReportCategories reportCategories, String response) {
		// throw null raises a NullPointerException, so a null instance or a missing settings
		// provider stops before anything is written.
		if (reportCategories == null) {
			throw null;
		} else if (ReportSettingsProvider.getInstance() == null) {
			throw null;
		} else {
			ReportSettings settings = ReportSettings.instance;
			settings.editor.putString("ib_remote_report_categories", response);
			settings.editor.apply();
		}
	}
}

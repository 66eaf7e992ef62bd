/*
 * Builds a list of fields from the current report's captured state, shows it through
 * DisclaimerAdapter and passes taps on underlined rows to the host's Callbacks. The host is used
 * as Callbacks only when it is a BugReportingActivity, from onAttach until onDetach. While the
 * fragment is shown, the activity carries the report data title and the host's options menu is
 * emptied.
 */
package app.ui.disclaimer;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.instabug.bug.view.BugReportingActivity;
import com.instabug.library.Feature;
import com.instabug.library.R;
import com.instabug.library.core.InstabugCore;
import com.instabug.library.core.ui.BaseFragment;
import com.instabug.library.model.BaseReport;
import com.instabug.library.model.State;
import com.instabug.library.util.SystemServiceUtils;

import app.ReportSession;

import outline.ListOutline;
import shared.lists.ListAppender;

import java.util.ArrayList;

public class DisclaimerFragment extends BaseFragment {

    /**
     * Null unless the host is a BugReportingActivity; onItemClick checks for null before using it.
     */
    public Callbacks callbacks;
    public ListView listView;
    public DisclaimerAdapter adapter;
    public CharSequence previousTitle;

    public DisclaimerFragment() {
    }

    @Override
    public int getLayout() {
        return R.layout.instabug_lyt_disclaimer;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        // hide keyboard
        SystemServiceUtils.hideInputMethod(getActivity());
        final Context context = getContext();

        // Stays empty when there is no report or its state is missing, and the list then shows no
        // rows.
        ArrayList<DisclaimerItem> items = new ArrayList<>();

        // The report comes from the shared ReportSession.instance rather than from arguments, so
        // this fragment shows whatever report that field holds at the time.
        BaseReport baseReport = ReportSession.instance.report;
        if (baseReport != null && baseReport.getState() != null) {
            State state = baseReport.getState();

            // each outline call adds the filled item to the list and returns a fresh item
            DisclaimerItem bundle_id = new DisclaimerItem();
            bundle_id.key = "bundle_id";
            bundle_id.value = state.getAppPackageName();
            DisclaimerItem app_version = ListOutline.addAndCreateNext(bundle_id, items);
            app_version.key = "app_version";
            app_version.value = state.getAppVersion();
            DisclaimerItem battery = ListOutline.addAndCreateNext(app_version, items);
            battery.key = "BATTERY";
            // For example, level 80 and state "Charging" give "80%, Charging".
            battery.value = state.getBatteryLevel() + "%, " + state.getBatteryState();
            DisclaimerItem carrier = ListOutline.addAndCreateNext(battery, items);
            carrier.key = "carrier";
            carrier.value = state.getCarrier();
            // Ends the chain: the last filled item is appended directly instead of through
            // addAndCreateNext.
            ListAppender.append(carrier, items);

            // Console logs are listed only when that feature is enabled; the row is underlined, so
            // the adapter hides its text and a tap goes to the callbacks.
            if (InstabugCore.getFeatureState(Feature.CONSOLE_LOGS) == Feature.State.ENABLED) {
                DisclaimerItem console_log = new DisclaimerItem();
                console_log.key = "console_log";
                console_log.value = state.getConsoleLog().toString();
                console_log.underlined = true;
                ListAppender.append(console_log, items);
            }

            // A new chain starts after the optional console_log row so the remaining fields follow
            // it.
            DisclaimerItem current_view = new DisclaimerItem();
            current_view.key = "current_view";
            current_view.value = state.getCurrentView();
            DisclaimerItem density = ListOutline.addAndCreateNext(current_view, items);
            density.key = "density";
            density.value = state.getScreenDensity();
            DisclaimerItem device = ListOutline.addAndCreateNext(density, items);
            device.key = "device";
            device.value = state.getDevice();
            DisclaimerItem device_rooted = ListOutline.addAndCreateNext(device, items);
            device_rooted.key = "device_rooted";
            // String.valueOf renders the boolean as "true" or "false".
            device_rooted.value = String.valueOf(state.isDeviceRooted());
            DisclaimerItem duration = ListOutline.addAndCreateNext(device_rooted, items);
            duration.key = "duration";
            duration.value = String.valueOf(state.getDuration());
            DisclaimerItem email = ListOutline.addAndCreateNext(duration, items);
            email.key = "email";
            email.value = state.getUserEmail();
            DisclaimerItem instabug_log = ListOutline.addAndCreateNext(email, items);
            instabug_log.key = "instabug_log";
            instabug_log.value = state.getInstabugLog();
            // Long values such as logs and user data are underlined, which hides them in the list
            // and makes their rows forward taps to the callbacks.
            instabug_log.underlined = true;
            DisclaimerItem locale = ListOutline.addAndCreateNext(instabug_log, items);
            locale.key = "locale";
            locale.value = state.getLocale();
            DisclaimerItem mem = ListOutline.addAndCreateNext(locale, items);
            mem.key = "MEMORY";
            // The cast applies before dividing, so the division is in float: used 1500 and total
            // 4000 give "1.5/4.0 GB" rather than integer results.
            mem.value = (float) state.getUsedMemory() / 1000 + "/" + (float) state.getTotalMemory() / 1000 + " GB";
            DisclaimerItem network_logs = ListOutline.addAndCreateNext(mem, items);
            network_logs.key = "network_log";
            network_logs.value = state.getNetworkLogs();
            network_logs.underlined = true;
            DisclaimerItem orientation = ListOutline.addAndCreateNext(network_logs, items);
            orientation.key = "orientation";
            orientation.value = state.getScreenOrientation();
            DisclaimerItem os = ListOutline.addAndCreateNext(orientation, items);
            os.key = "os";
            os.value = state.getOS();
            DisclaimerItem reported_at = ListOutline.addAndCreateNext(os, items);
            reported_at.key = "reported_at";
            reported_at.value = String.valueOf(state.getReportedAt());
            DisclaimerItem screen_size = ListOutline.addAndCreateNext(reported_at, items);
            screen_size.key = "screen_size";
            screen_size.value = state.getScreenSize();
            DisclaimerItem sdk_version = ListOutline.addAndCreateNext(screen_size, items);
            sdk_version.key = "sdk_version";
            sdk_version.value = state.getSdkVersion();
            DisclaimerItem storage = ListOutline.addAndCreateNext(sdk_version, items);
            storage.key = "STORAGE";
            // Same float division as memory, e.g. 250000 of 500000 gives "250.0/500.0 GB".
            storage.value = (float) state.getUsedStorage() / 1000 + "/" + (float) state.getTotalStorage() / 1000 + " GB";
            DisclaimerItem user_attribute = ListOutline.addAndCreateNext(storage, items);
            user_attribute.key = "user_attributes";
            user_attribute.value = state.getUserAttributes();
            user_attribute.underlined = true;
            DisclaimerItem user_data = ListOutline.addAndCreateNext(user_attribute, items);
            user_data.key = "user_data";
            user_data.value = state.getUserData();
            user_data.underlined = true;
            ListAppender.append(user_data, items);

            // User steps and repro steps are each added only when their feature is enabled, after
            // user_data and before the Wi-Fi rows.
            if (InstabugCore.getFeatureState(Feature.TRACK_USER_STEPS) == Feature.State.ENABLED) {
                DisclaimerItem user_steps = new DisclaimerItem();
                user_steps.key = "user_steps";
                user_steps.value = state.getUserSteps().toString();
                user_steps.underlined = true;
                ListAppender.append(user_steps, items);
            }

            if (InstabugCore.getFeatureState(Feature.REPRO_STEPS) == Feature.State.ENABLED) {
                DisclaimerItem user_repro_steps = new DisclaimerItem();
                user_repro_steps.key = "user_repro_steps";
                user_repro_steps.value = state.getVisualUserSteps();
                user_repro_steps.underlined = true;
                ListAppender.append(user_repro_steps, items);
            }

            // Last chain: the Wi-Fi SSID and a "true"/"false" Wi-Fi state close the list.
            DisclaimerItem wifi_ssid = new DisclaimerItem();
            wifi_ssid.key = "wifi_ssid";
            wifi_ssid.value = state.getWifiSSID();
            DisclaimerItem wifi_state = ListOutline.addAndCreateNext(wifi_ssid, items);
            wifi_state.key = "wifi_state";
            wifi_state.value = String.valueOf(state.isWifiEnable());
            ListAppender.append(wifi_state, items);
        }
        
        // The adapter keeps this same list, which onItemClick later indexes by row position.
        adapter = new DisclaimerAdapter(context, items);

        listView = (ListView) findViewById(R.id.instabug_disclaimer_list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DisclaimerItem item = adapter.items.get(i);

                // Rows that are not underlined ignore taps, and underlined ones do nothing as well
                // when no host callback is attached.
                if (item.underlined && callbacks != null) {
                    callbacks.onDisclaimerItemSelected(item);
                }
            }
        });

        // set activity title
        previousTitle = getActivity().getTitle();
        if (getActivity() != null) {
            getActivity().setTitle(R.string.ib_str_report_data);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast uses the context, so a BugReportingActivity that does not implement Callbacks
        // fails here with a message naming it; other hosts are never cast and leave callbacks
        // null.
        if (getActivity() instanceof BugReportingActivity) {
            try {
                this.callbacks = (Callbacks) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement DisclaimerFragment.Callbacks");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items the activity or other fragments already added, before the
        // base class runs.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // restore the activity title saved in initViews
        if (getActivity() != null) {
            getActivity().setTitle(previousTitle);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the detached host from being called or held.
        this.callbacks = null;
    }

    /**
     * Implemented by the host activity to receive taps on underlined rows.
     */
    public interface Callbacks {
        void onDisclaimerItemSelected(DisclaimerItem item);
    }
}

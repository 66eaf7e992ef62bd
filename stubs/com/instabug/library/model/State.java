// Plain stand-in for the Instabug SDK (com.instabug.*): the device and app state taken with a report, with the user
// steps the app recorded. The app's console log can't be read here, so the one taken is empty.
package com.instabug.library.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.lifecycle.model.GestureEvent;
import app.lifecycle.recording.StepRecorder;
import app.networklogs.NetworkLogStore;

public class State {
    public String appPackageName;
    public String appVersion;
    public int batteryLevel;
    public String batteryState;
    public String carrier;
    public String consoleLog;
    public String currentView;
    public String device;
    public long duration;
    public String instabugLog;
    public String locale;
    public String networkLogs;
    public String os;
    public long reportedAt;
    public String screenDensity;
    public String screenOrientation;
    public String screenSize;
    public String sdkVersion;
    public long totalMemory;
    public long totalStorage;
    public long usedMemory;
    public long usedStorage;
    public String userAttributes;
    public String userData;
    public String userEmail;
    public String userSteps;
    public String visualUserSteps;
    public String wifiSSID;
    public boolean deviceRooted;
    public boolean wifiEnable;
    public Uri uri;

    public String getAppPackageName() { return appPackageName; }
    public String getAppVersion() { return appVersion; }
    public int getBatteryLevel() { return batteryLevel; }
    public String getBatteryState() { return batteryState; }
    public String getCarrier() { return carrier; }
    public String getConsoleLog() { return consoleLog; }
    public String getCurrentView() { return currentView; }
    public String getDevice() { return device; }
    public long getDuration() { return duration; }
    public String getInstabugLog() { return instabugLog; }
    public String getLocale() { return locale; }
    public String getNetworkLogs() { return networkLogs; }
    public String getOS() { return os; }
    public long getReportedAt() { return reportedAt; }
    public String getScreenDensity() { return screenDensity; }
    public String getScreenOrientation() { return screenOrientation; }
    public String getScreenSize() { return screenSize; }
    public String getSdkVersion() { return sdkVersion; }
    public long getTotalMemory() { return totalMemory; }
    public long getTotalStorage() { return totalStorage; }
    public long getUsedMemory() { return usedMemory; }
    public long getUsedStorage() { return usedStorage; }
    public String getUserAttributes() { return userAttributes; }
    public String getUserData() { return userData; }
    public String getUserEmail() { return userEmail; }
    public String getUserSteps() { return userSteps; }
    public String getVisualUserSteps() { return visualUserSteps; }
    public String getWifiSSID() { return wifiSSID; }
    public boolean isDeviceRooted() { return deviceRooted; }
    public boolean isWifiEnable() { return wifiEnable; }
    public Uri getUri() { return uri; }

    /**
     * The state of the app and device now, with the app's console and network logs and user steps, also written to a
     * file (its uri).
     */
    public static State collect(Context context) {
        State state = new State();
        state.appPackageName = context.getPackageName();
        try {
            state.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            state.appVersion = "";
        }
        state.device = Build.MANUFACTURER + " " + Build.MODEL;
        state.os = "OS Level " + Build.VERSION.SDK_INT;
        state.locale = context.getResources().getConfiguration().locale.toString();
        state.screenDensity = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        state.screenSize = context.getResources().getDisplayMetrics().widthPixels + "x"
                + context.getResources().getDisplayMetrics().heightPixels;
        state.consoleLog = "[]";
        state.networkLogs = NetworkLogStore.exportLogsJson();
        state.userSteps = userSteps();
        state.reportedAt = System.currentTimeMillis();
        File file = new File(context.getFilesDir(), "state-" + state.reportedAt + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(state.appPackageName + "\n" + state.appVersion + "\n" + state.device + "\n" + state.os);
        } catch (IOException e) {
            e.printStackTrace();
        }
        state.uri = Uri.fromFile(file);
        return state;
    }

    /** The user steps the app recorded (StepRecorder), the newest last, as a JSON array. */
    private static String userSteps() {
        JSONArray array = new JSONArray();
        for (GestureEvent step : StepRecorder.getInstance().steps) {
            try {
                array.put(new JSONObject().put("type", String.valueOf(step.type)).put("message", step.message)
                        .put("timestamp", step.timestamp).put("view", step.viewName).put("label", step.label)
                        .put("screen", step.activityName));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }
}

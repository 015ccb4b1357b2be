/*
 * Describes an app listed by the server, with an id, a name and an Android package code.
 * createArray turns the server's JSON array into ExternalApp objects and keeps only entries whose
 * package is installed here. The JSON constructor reads each kept entry's fields, each of them
 * optional.
 */
package com.oblazo.android.models;

import app.core.LeveledLog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalApp {

    private static final String LOG_TAG = "[IND]ExternalApps";

    private static final String ID_KEY = "id";
    private static final String NAME_KEY = "name";
    private static final String ANDROID_CODE_KEY = "androidCode";

    /**
     * 0 when the JSON has no id.
     */
    private int id;
    private String name;
    private String androidCode;

    public ExternalApp(int id, String name, String androidCode) {
        this.id = id;
        this.name = name;
        this.androidCode = androidCode;
    }

    public ExternalApp(JSONObject externalApp) {
        if (externalApp != null) {
            try {
                if (externalApp.has(ID_KEY)) {
                    // The id may arrive as a string or a number; "12" and 12 both give 12.
                    if (externalApp.get(ID_KEY) instanceof String) {
                        id = Integer.valueOf(externalApp.getString(ID_KEY));
                    } else {
                        id = externalApp.getInt(ID_KEY);
                    }
                }
                if (externalApp.has(NAME_KEY)) {
                    name = externalApp.getString(NAME_KEY);
                }
                if (externalApp.has(ANDROID_CODE_KEY)) {
                    androidCode = externalApp.getString(ANDROID_CODE_KEY);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Throws JSONException if an element is not an object; Device's constructor catches it and
     * keeps externalApps null.
     */
    public static ExternalApp[] createArray(Context context, JSONArray externalApps) throws JSONException {
        LeveledLog log = new LeveledLog(LOG_TAG, context);
        List<ExternalApp> listExternalApps = new ArrayList<>();
        for (int i = 0; i < externalApps.length(); i++) {
            JSONObject externalApp = externalApps.getJSONObject(i);
            // Entries without androidCode are dropped, since there is no package to check.
            if (externalApp.has(ANDROID_CODE_KEY)) {
                String externalAppAndroid = externalApp.getString(ANDROID_CODE_KEY);
                PackageInfo pInfo = null;
                try {
                    // getPackageInfo throws NameNotFoundException for packages not installed; that
                    // case is logged at info level and the entry is skipped.
                    pInfo = context.getPackageManager().getPackageInfo(externalAppAndroid, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    log.info("Not found: " + externalAppAndroid).flush();
                }

                if (pInfo != null) {
                    listExternalApps.add(new ExternalApp(externalApp));
                }
            }
        }
        // Copies in input order. An input with no installed apps yields a zero-length array, which
        // Device.toJson then leaves out.
        ExternalApp[] result = new ExternalApp[listExternalApps.size()];
        for (int i = 0; i < listExternalApps.size(); i++) {
            result[i] = listExternalApps.get(i);
        }
        return result;
    }

    public String getAndroidCode() {
        return androidCode;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

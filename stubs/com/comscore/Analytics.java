/*
 * Stand-in for comScore's Analytics class. comScore's own SDK runs native code that cannot load
 * here, so this one keeps in memory what it is told, for callers to read.
 */
package com.comscore;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Analytics {

    private static final Configuration configuration = new Configuration();
    private static final List<Map<String, String>> viewEvents = new ArrayList<>();
    private static final List<Map<String, String>> hiddenEvents = new ArrayList<>();
    private static Context context;
    private static boolean foreground;

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static synchronized void start(Context applicationContext) {
        context = applicationContext;
    }

    /** The context given to start, or null before it. */
    public static synchronized Context getContext() {
        return context;
    }

    public static synchronized void notifyViewEvent(Map<String, String> labels) {
        viewEvents.add(new HashMap<>(labels));
    }

    public static synchronized void notifyHiddenEvent(Map<String, String> labels) {
        hiddenEvents.add(new HashMap<>(labels));
    }

    public static synchronized void notifyEnterForeground() {
        foreground = true;
    }

    public static synchronized void notifyExitForeground() {
        foreground = false;
    }

    public static synchronized boolean isForeground() {
        return foreground;
    }

    /** The labels of each view event, oldest first. */
    public static synchronized List<Map<String, String>> getViewEvents() {
        return Collections.unmodifiableList(new ArrayList<>(viewEvents));
    }

    /** The labels of each hidden event, oldest first. */
    public static synchronized List<Map<String, String>> getHiddenEvents() {
        return Collections.unmodifiableList(new ArrayList<>(hiddenEvents));
    }
}

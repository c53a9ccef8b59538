package com.calvarix.dflowslope.android;

/**
 * Maps a notification type label to the fully qualified activity class opened for it; renaming or
 * moving an activity requires updating its string here.
 */
public enum CalvarixApp$Intent$NOTIFICATION_CLASSPATH {
    NOTIFICATION("Notification","com.calvarix.dflowslope.android.activity.NotificationCenterActivity","Notification Center"),
    EVENT("event","com.calvarix.dflowslope.android.activity.EventViewActivity", "Event"),
    PROJECT("project","com.calvarix.dflowslope.android.activity.NavHostActivity","Project"),
    WORKORDER("workorder","com.calvarix.dflowslope.android.activity.WorkorderDetailActivity","Work Order"),
    HOME("home","com.calvarix.dflowslope.android.activity.navHost.NavHostActivity","Home");

    private final String label;
    private final String activity;

    /**
     * The display name is accepted but not stored.
     */
    CalvarixApp$Intent$NOTIFICATION_CLASSPATH(String _label, String _activity, String _displayName) {
        this.label = _label;
        this.activity = _activity;
    }

    @Override
    public String toString() {
        return label;
    }

    public String getLabel() {
        return label;
    }

    public String getActivity() {
        return activity;
    }

    /**
     * Case-insensitive; returns null for an unknown or null label.
     */
    public static CalvarixApp$Intent$NOTIFICATION_CLASSPATH fromString(String label) {
        for (CalvarixApp$Intent$NOTIFICATION_CLASSPATH classpath : CalvarixApp$Intent$NOTIFICATION_CLASSPATH.values()) {
            if (classpath.getLabel().equalsIgnoreCase(label)) {
                return classpath;
            }
        }
        return null;
    }
}

// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by any
// registry): why a player could not start, and a plain dialog telling the user.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS(false),
    INTERNAL_ERROR(false),
    NETWORK_ERROR(false),
    SERVICE_MISSING(true),
    SERVICE_VERSION_UPDATE_REQUIRED(true),
    SERVICE_DISABLED(true);

    private final boolean userRecoverable;

    YouTubeInitializationResult(boolean userRecoverable) {
        this.userRecoverable = userRecoverable;
    }

    public boolean isUserRecoverableError() {
        return userRecoverable;
    }

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("The video player could not start (" + name() + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

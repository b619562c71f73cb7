/*
 * Runtime-permission helper driven by the host activity's onResume: request checks the
 * permissions, the first pending onResume shows the system dialog, and the next onResume decides
 * by checking the permissions again rather than reading the dialog's result.
 */
package com.galvonex.meeting.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. The system asks once the activity is in front (its onResume);
 * the result is read on the next onResume. Missing permissions show the tip and count as denied.
 */
public class PermissionRequester {

    /**
     * Passed to requestPermissions; nothing here reads it back.
     */
    private static final int REQUEST_CODE = 0x4d45;

    private final Activity activity;
    private PermissionCallback callback;
    private String tip;
    private String[] permissions;
    /**
     * pending means a request is waiting for onResume; asked means the system dialog was already
     * shown for that request.
     */
    private boolean pending;
    private boolean asked;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void request(String[] permissions) {
        this.permissions = permissions;
        asked = false;
        // When every permission is already granted, onGranted runs synchronously inside request
        // and onResume stays idle.
        pending = !missing().isEmpty();
        if (!pending) {
            callback.onGranted();
        }
    }

    public void onResume() {
        if (!pending) {
            return;
        }
        List<String> missing = missing();
        // First resume: show the dialog and return, because the activity resumes again once the
        // dialog closes.
        if (!asked && !missing.isEmpty()) {
            asked = true;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        // Second resume: anything still missing, e.g. one of two permissions refused, makes the
        // whole request count as denied.
        pending = false;
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            if (tip != null) {
                Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
            }
            callback.onDenied();
        }
    }

    private List<String> missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}

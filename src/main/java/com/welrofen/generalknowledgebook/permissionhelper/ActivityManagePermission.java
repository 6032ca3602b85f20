/*
 * Lets a subclass ask for runtime permissions and get back one of three callbacks.
 * askCompactPermissions keeps the callback and asks the system only for permissions not yet
 * granted. When none are missing it calls back at once. Otherwise the system's answer reaches
 * onRequestPermissionsResult, which sorts it into granted, denied or forever denied.
 */
package com.welrofen.generalknowledgebook.permissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that asks for runtime permissions and reports the user's answer to a
 * PermissionResult.
 */
public class ActivityManagePermission extends AppCompatActivity {
    private static final int REQUEST_CODE = 100;
    /**
     * Only the latest caller's callback is kept, so a second ask made before the first answer
     * arrives replaces it.
     */
    private PermissionResult permissionResult;

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        this.permissionResult = permissionResult;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // This runs synchronously, before askCompactPermissions returns.
            permissionResult.permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers with another request code, or answers that come before any ask, go only to the
        // superclass.
        if (requestCode != REQUEST_CODE || permissionResult == null) {
            return;
        }
        // An empty answer means the request was interrupted: a refusal that may be asked again.
        boolean granted = grantResults.length > 0;
        boolean askAgain = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // One refused permission that may still show a rationale makes the whole answer a
                // plain denial. For example, two refusals where only one allows a rationale give
                // permissionDenied.
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (granted) {
            permissionResult.permissionGranted();
        } else if (askAgain) {
            permissionResult.permissionDenied();
        } else {
            permissionResult.permissionForeverDenied();
        }
    }

    /** Opens this app's details page in the system settings. */
    public void openSettingsApp(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }
}

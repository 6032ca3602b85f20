package com.welrofen.generalknowledgebook.permissionhelper;

/**
 * The answer to ActivityManagePermission.askCompactPermissions.
 */
public interface PermissionResult {
    /** Every permission asked for is granted. */
    void permissionGranted();

    /** Refused, and the system may ask again. */
    void permissionDenied();

    /** Refused, and the system won't ask again. */
    void permissionForeverDenied();
}

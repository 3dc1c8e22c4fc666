/*
 * Thin static wrappers that forward permission checks and requests to the activity's own platform
 * methods, with one overload for each of the two activity types.
 */
package com.brisatec.todo2;

import androidx.annotation.NonNull;

public final class PermissionHelper {
    private PermissionHelper() {}

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED, which is how callers compare
     * it.
     */
    public static int checkSelfPermission(BackupActivity activity, String perm) {
        return activity.checkSelfPermission(perm);
    }

    public static int checkSelfPermission(BackupGoogleActivityRestAPI activity, String perm) {
        return activity.checkSelfPermission(perm);
    }

    /**
     * The answer arrives later through the activity's onRequestPermissionsResult with this
     * requestCode.
     */
    public static void requestPermissions(
            @NonNull BackupActivity activity,
            @NonNull String[] perms,
            int requestCode) {
        activity.requestPermissions(perms, requestCode);
    }

    public static void requestPermissions(
            @NonNull BackupGoogleActivityRestAPI activity,
            @NonNull String[] perms,
            int requestCode) {
        activity.requestPermissions(perms, requestCode);
    }
}

package com.obtarel.baselibrary.utils.permession;

/**
 * Result of PermissionUtil.getPermission. Java, so Kotlin may override
 * onIndividualPermissionGranted with Array<String> or Array<out String>.
 */
public interface PermissionClickListener {
    /** Every permission asked for is granted. */
    void onPermissionGranted();

    /** Only these of the permissions asked for are granted. */
    void onIndividualPermissionGranted(String[] grantedPermission);

    /** None is granted. */
    void onPermissionDenied();

    /** None is granted and the system will not ask again ("don't ask again"). */
    void onPermissionDeniedBySystem();
}

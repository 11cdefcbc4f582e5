/*
 * Arrays of Android permission names that callers pass as one group to a permission request: the
 * two location levels, external storage read and write, and contacts.
 */
package com.obtarel.baselibrary.utils.permession

import android.Manifest

/**
 * Permission groups asked for together.
 */
object PermissionContrant {
    val RERMISSION_LACATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
    val RERMISSION_READ_WEITE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    val PRERMISSION_CONTACTS = arrayOf(Manifest.permission.READ_CONTACTS)
}

/*
 * Checks which requested permissions are not yet granted and answers at once if none are missing.
 * Otherwise it adds a fragment that requests only the missing ones. The fragment carries the
 * already-granted list and the listener, so its result callback can merge both, call exactly one
 * listener method and then remove itself.
 */
package com.obtarel.baselibrary.utils.permession

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for runtime permissions and reports the outcome to a PermissionClickListener. The request runs
 * in a small fragment without a view, which receives the system's answer.
 */
object PermissionUtil {
    private const val FRAGMENT_TAG = "PermissionUtil"

    fun getPermission(activity: FragmentActivity, permissions: Array<String>, listener: PermissionClickListener) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        // An empty permissions array also ends here, so it reports granted without any request.
        if (missing.isEmpty()) {
            listener.onPermissionGranted()
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = missing.toTypedArray()
        // Example: asking for fine and coarse location with only coarse granted gives missing =
        // [fine] and granted = [coarse].
        fragment.granted = permissions.filter { it !in missing }
        fragment.listener = listener
        activity.supportFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }

    class PermissionFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        var granted: List<String> = listOf()
        var listener: PermissionClickListener? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            // A fragment recreated by the system comes back with the default empty list and a null
            // listener, so it removes itself instead of asking.
            if (permissions.isEmpty()) removeSelf() else requestPermissions(permissions, REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            // Pairs each answered permission with its result by index. A missing result counts as
            // not granted.
            val nowGranted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
            val allGranted = granted + nowGranted
            listener?.run {
                when {
                    nowGranted.size == permissions.size -> onPermissionGranted()
                    // Example: with coarse granted earlier and fine refused now, allGranted =
                    // [coarse], so this branch reports [coarse].
                    allGranted.isNotEmpty() -> onIndividualPermissionGranted(allGranted.toTypedArray())
                    // No rationale to show after a refusal means the system no longer asks.
                    permissions.none { shouldShowRequestPermissionRationale(it) } -> onPermissionDeniedBySystem()
                    else -> onPermissionDenied()
                }
            }
            removeSelf()
        }

        private fun removeSelf() {
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }

        companion object {
            private const val REQUEST_CODE = 0x51
        }
    }
}

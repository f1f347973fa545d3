/*
 * Keeps one callback per request code in a map between requestPermissions and
 * onRequestPermissionsResult. init must run first: without a live activity a request returns
 * without ever calling back.
 */
package ru.velnevan.domain.managers.permissions

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

/**
 * Requests through the activity given to init; MainActivity hands the answers to
 * onRequestPermissionsResult. Permissions already granted are answered at once.
 */
class AndroidPermissionsManagerImpl : AndroidPermissionsManager {

    /**
     * Held weakly, so the manager does not keep the activity from being collected; it starts
     * empty, so requests made before init do nothing.
     */
    private var activityWeakRef: WeakReference<AppCompatActivity> = WeakReference(null)
    private val pending = mutableMapOf<Int, (requestCode: Int, granted: Boolean) -> Unit>()

    fun init(activity: AppCompatActivity) {
        activityWeakRef = WeakReference(activity)
    }

    override fun requestPermissions(
        requestCode: Int,
        onRequestResult: (requestCode: Int, granted: Boolean) -> Unit,
        permissions: List<String>
    ) {
        val activity = activityWeakRef.get() ?: return
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            onRequestResult(requestCode, true)
            return
        }
        // A second request with the same code replaces the earlier callback, which is then never
        // called.
        pending[requestCode] = onRequestResult
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), requestCode)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // An empty result counts as denied.
        val granted = grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // remove makes each callback run at most once; answers for unknown codes are ignored.
        pending.remove(requestCode)?.invoke(requestCode, granted)
    }
}

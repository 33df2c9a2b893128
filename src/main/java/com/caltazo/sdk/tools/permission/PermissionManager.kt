package com.caltazo.sdk.tools.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class PermissionManager(private val activity: Activity) {

    companion object {
        /**
         * The code the activity matches in onRequestPermissionsResult.
         */
        const val REQUEST_CODE_STREAM = 1114
        private val STREAM_PERMISSIONS =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * True when camera and microphone are granted; otherwise asks for them and gives false, the
     * answer coming to the activity's onRequestPermissionsResult.
     */
    fun checkStreamWebViewPermissions(): Boolean {
        // Both must be granted; if one is missing, both are asked for again.
        val granted = STREAM_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
        if (!granted) {
            // The request is asynchronous, so this call gives false even if the user then grants.
            ActivityCompat.requestPermissions(activity, STREAM_PERMISSIONS, REQUEST_CODE_STREAM)
        }
        return granted
    }
}

/*
 * Runs once per process start: forces AppCompat light mode, registers the default notification
 * channel, then calls PushBootstrap.init with the application, so the channel already exists when
 * push setup runs.
 */
package com.jaltero.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import com.jaltero.app.push.PushBootstrap

class JalteroApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        createNotificationChannel()
        PushBootstrap.init(this)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android 8 (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            getString(R.string.default_notification_channel_id),
            getString(R.string.default_notification_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        )
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(channel)
    }
}

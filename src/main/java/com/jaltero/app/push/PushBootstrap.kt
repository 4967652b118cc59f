/*
 * Starts the OneSignal SDK with AppConfig's app ID; app start does this, as AppStartTest checks.
 */
package com.jaltero.app.push

import android.content.Context
import com.jaltero.app.AppConfig
import com.onesignal.OneSignal

/** Starts the push service when the app starts. */
object PushBootstrap {
    fun init(context: Context) {
        OneSignal.start(context, AppConfig.oneSignalAppId)
    }
}

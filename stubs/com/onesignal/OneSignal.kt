// Stand-in for the OneSignal push service named by AppConfig.oneSignalAppId, which can't be had
// here. Started with a context and an app id, it gives this device a push token that it makes
// itself, the same for the whole run.
package com.onesignal

import android.content.Context
import java.util.UUID

object OneSignal {

    /** The app id that the service was started with; null until it is started. */
    var appId: String? = null
        private set

    private val deviceToken = "android-" + UUID.randomUUID()

    /**
     * The context goes unused here, and nothing registers with OneSignal's servers.
     */
    fun start(context: Context, appId: String) {
        this.appId = appId
    }

    /** This device's push token, or null while the service is not started. */
    val pushToken: String?
        get() = deviceToken.takeIf { appId != null }
}

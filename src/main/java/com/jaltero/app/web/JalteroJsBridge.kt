package com.jaltero.app.web

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.jaltero.app.push.DeviceTokenRegistrar

/**
 * JavaScript interface exposed to the web app as `window.JalteroApp`.
 *
 * @JavascriptInterface methods run on a WebView binder thread, so any Android/UI work
 * is dispatched to the main looper.
 */
class JalteroJsBridge(
    private val registrar: DeviceTokenRegistrar,
    private val onOpenNativeLogin: (String?) -> Unit = {}
) {

    // The bridge methods run on a binder thread, so UI callbacks are posted through this
    // main-thread handler.
    private val main = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun getPlatform(): String = "android"

    @JavascriptInterface
    fun setPushToken(token: String?) {
        // Null or blank tokens are dropped, so the registrar only ever receives non-empty ones.
        if (!token.isNullOrBlank()) {
            registrar.register(token)
        }
    }

    /**
     * Asks the registrar to refresh the push token and register it again.
     */
    @JavascriptInterface
    fun requestPushRegistration() {
        registrar.refreshAndRegister()
    }

    @JavascriptInterface
    fun openNativeLogin(intended: String?) {
        // The callback is posted because it may start UI such as the native login screen.
        main.post { onOpenNativeLogin(intended) }
    }
}

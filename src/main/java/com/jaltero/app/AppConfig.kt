package com.jaltero.app

/**
 * App-wide configuration.
 */
object AppConfig {

    /**
     * Where the embedded WebView opens. Settable, so that a run can point the app at another host.
     */
    var webUrl = "https://app-site.example/"

    /**
     * Internal navigation / link host for the WebView. Must be only the hostname (no "https://").
     */
    var allowedHost = "app-site.example"

    /** OneSignal App ID. */
    val oneSignalAppId = "YOUR_ONESIGNAL_APP_ID"

    /** Hosts treated as internal to the WebView. */
    val internalHosts get() = setOf(allowedHost)
}

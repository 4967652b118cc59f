package com.jaltero.app

/**
 * App-wide configuration.
 */
object AppConfig {

    /**
     * Where the embedded WebView opens.
     */
    val webUrl = "https://app-site.example/"

    /**
     * Internal navigation / link host for the WebView. Must be only the hostname (no "https://").
     */
    val allowedHost = "app-site.example"

    /** OneSignal App ID. */
    val oneSignalAppId = "YOUR_ONESIGNAL_APP_ID"

    /** Hosts treated as internal to the WebView. */
    val internalHosts = setOf(allowedHost, "$allowedHost")
}

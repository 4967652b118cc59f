package com.jaltero.app

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import com.jaltero.webapp.WebAppStandIn
import org.robolectric.Shadows.shadowOf

/** Starts a web-app stand-in and points the app at it. */
fun startSite(): WebAppStandIn = WebAppStandIn().start().also {
    AppConfig.webUrl = it.url
    AppConfig.allowedHost = it.host
}

/** A main-frame navigation, as the WebView hands it to its client. */
fun request(url: String, redirect: Boolean = false) = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    // Always the main frame, so MainActivity's onReceivedError acts on these requests.
    override fun isForMainFrame() = true
    override fun isRedirect() = redirect
    // A redirect has no user gesture; a plain request has one.
    override fun hasGesture() = !redirect
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

fun webError(code: Int) = object : WebResourceError() {
    override fun getErrorCode() = code
    override fun getDescription() = "error $code"
}

/** Runs the main looper until [done] holds; background work gets ten seconds. */
fun waitUntil(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        // Fails with "timed out" after ten seconds of wall-clock time.
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // Runs whatever has been posted to the main looper, then sleeps 10 ms before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

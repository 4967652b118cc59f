/*
 * Sends the device's push token to the web app's /device-tokens endpoint as a form, with the
 * WebView's cookies for that URL so the server links it to the signed-in session. register reads
 * the cookie on the calling thread and then posts on a new thread. refreshAndRegister feeds it the
 * push service's current token, if there is one. A reply outside 2xx becomes an IOException, which
 * is only logged.
 */
package com.jaltero.app.push

import android.util.Log
import android.webkit.CookieManager
import com.jaltero.app.AppConfig
import com.onesignal.OneSignal
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import kotlin.concurrent.thread

/**
 * Registers this device's push token with the web app, under the WebView's session cookies, so
 * that the signed-in user's notifications reach this device.
 */
class DeviceTokenRegistrar {

    companion object {
        private const val TAG = "DeviceTokenRegistrar"
        const val PATH = "/device-tokens"
    }

    /** Sends [token] in the background; a failure is logged, never thrown. */
    fun register(token: String) {
        val url = AppConfig.webUrl.trimEnd('/') + PATH
        // The cookie is read before the thread starts. When the WebView has no cookie it is null,
        // and the post goes without a Cookie header.
        val cookie = CookieManager.getInstance().getCookie(url)
        thread(name = TAG) {
            try {
                post(url, cookie, token)
            } catch (e: IOException) {
                Log.w(TAG, "Push token not registered", e)
            }
        }
    }

    /** Registers the push service's current token for this device, if it has one yet. */
    fun refreshAndRegister() {
        OneSignal.pushToken?.let { register(it) }
    }

    private fun post(url: String, cookie: String?, token: String) {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        cookie?.let { connection.setRequestProperty("Cookie", it) }
        // The token is URL-encoded so that & or = in it cannot break the form; platform is always
        // android.
        val form = "token=" + URLEncoder.encode(token, "UTF-8") + "&platform=android"
        connection.outputStream.use { it.write(form.toByteArray(StandardCharsets.UTF_8)) }
        val code = connection.responseCode
        connection.disconnect()
        // The status is read before disconnecting; any code outside 200 to 299, such as 302 or
        // 401, is thrown and then logged by register.
        if (code !in 200..299) throw IOException("Push token refused: HTTP $code")
    }
}

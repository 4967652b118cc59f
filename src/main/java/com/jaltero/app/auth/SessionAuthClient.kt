/*
 * Signs a user in natively by fetching the web login page, taking a CSRF token from its HTML,
 * posting the form, and walking the redirect chain by hand while copying every Set-Cookie header
 * into the shared WebView CookieManager. login drives this through open, syncCookies, the body
 * readers and resolve, then turns the final status, path and page body into a Result. The path
 * helpers classify URLs by their lowercased, slash-trimmed path, and shouldUseNativeLogin combines
 * them with looksAuthenticated. login does blocking network I/O with 20-second timeouts and can
 * throw IOException, so it belongs off the main thread.
 */
package com.jaltero.app.auth

import android.net.Uri
import android.webkit.CookieManager
import com.jaltero.app.AppConfig
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * Native sign-in flow. Posts credentials to the web login form and stores the
 * resulting session cookies in the WebView cookie jar.
 */
object SessionAuthClient {

    /**
     * ok is true only on the success path, where message is null and nextUrl is the last URL
     * reached; each failure carries a user-facing message and a null nextUrl.
     */
    data class Result(val ok: Boolean, val message: String?, val nextUrl: String?)

    @Volatile
    var authStateKnown: Boolean = false

    /** Read by [shouldUseNativeLogin] to skip the native form for signed-in users. */
    @Volatile
    var looksAuthenticated: Boolean = false

    /**
     * Matched exactly or as a parent segment, so "/account" covers "/account/settings" but not
     * "/accounts".
     */
    private val AUTH_PREFIXES = listOf(
        "/account",
        "/saved",
        "/notifications",
        "/messages",
        "/cart",
        "/sell",
        "/checkout",
        "/orders",
        "/verify-email",
        "/admin",
    )

    @Throws(IOException::class)
    fun login(
        email: String,
        password: String,
        remember: Boolean,
    ): Result {
        // trimEnd keeps a base URL ending in "/" from producing a double slash before login.
        val loginPage = AppConfig.webUrl.trimEnd('/') + "/login"
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)

        // This GET fetches the form holding the CSRF token and lets the server set its session
        // cookie, which syncCookies stores so the POST below carries the session that issued the
        // token.
        var connection = open(loginPage, "GET", manager)
        val pageHtml = readBody(connection)
        val pageCode = connection.responseCode
        syncCookies(manager, loginPage, connection)
        connection.disconnect()

        if (pageCode !in 200..299) {
            return Result(false, "Could not reach Jaltero. Try again.", null)
        }

        val token = extractCsrf(pageHtml)
            ?: return Result(false, "Could not start a secure login session.", null)

        val form = encode(
            mapOf(
                "_token" to token,
                "email" to email.trim(),
                "password" to password,
                "remember" to if (remember) "1" else "",
            )
        )

        // location tracks the current hop, so cookies are stored against it and relative Location
        // headers resolve from it.
        var location = loginPage
        connection = open(location, "POST", manager)
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.instanceFollowRedirects = false
        OutputStreamWriter(connection.outputStream, StandardCharsets.UTF_8).use {
            it.write(form)
        }

        // Follow redirects by hand so cookies from every hop are kept.
        var hops = 0
        var lastCode = 0
        var lastBody = ""
        while (true) {
            // Once eight redirects have been followed, the loop gives up before reading the next
            // response.
            if (hops >= 8) return Result(false, "Login failed. Please try again.", null)
            lastCode = connection.responseCode
            syncCookies(manager, location, connection)
            val redirect = connection.getHeaderField("Location")
            // Bodies of 400-and-above responses come from the error stream, so validation pages
            // can still be scanned for a flash error.
            lastBody = if (lastCode >= 400) readErrorBody(connection) else readBody(connection)
            connection.disconnect()

            // Any non-3xx status, or a 3xx without Location, ends the chain with lastCode and
            // lastBody from that response.
            if (lastCode !in 300..399 || redirect.isNullOrBlank()) break
            location = resolve(location, redirect)
            // A redirect back to login counts as rejected credentials only after the first hop; if
            // the POST itself redirects to login (hops is 0), that page is fetched and judged
            // below by its password field.
            if (isLoginPath(location) && hops > 0) {
                return Result(false, extractFlashError(lastBody)
                    ?: "The provided credentials are incorrect.", null)
            }
            hops++
            connection = open(location, "GET", manager)
            connection.instanceFollowRedirects = false
        }

        // Example: POST 302 to /home, then GET 200 without a password input, gives success with
        // nextUrl at /home; a 200 on /login or a page still showing a password field is a failed
        // login.
        if (lastCode in 200..299) {
            val success = !isLoginPath(location) &&
                !lastBody.contains("name=\"password\"", ignoreCase = true)

            if (success) {
                // flush writes the new session cookies to persistent storage so the WebView keeps
                // them.
                manager.flush()
                return Result(true, null, location)
            }
            return Result(
                false,
                extractFlashError(lastBody) ?: "The provided credentials are incorrect.",
                null,
            )
        }
        return Result(
            false,
            extractFlashError(lastBody) ?: "Login failed. Please try again.",
            null,
        )
    }

    fun isLoginPath(url: String): Boolean {
        val path = pathOf(url)
        return path == "/login" || path.endsWith("/login")
    }

    /**
     * Login pages go native for any URL; a protected path goes native only on the allowed host or
     * a relative URL, and only while looksAuthenticated is false.
     */
    fun shouldUseNativeLogin(url: String): Boolean =
        isLoginPath(url) || (isJalteroUrl(url) && !looksAuthenticated && isAuthRequiredPath(url))

    fun isAuthRequiredPath(url: String): Boolean {
        val path = pathOf(url)
        return AUTH_PREFIXES.any { prefix -> path == prefix || path.startsWith("$prefix/") }
    }

    fun pathOf(url: String): String =
        runCatching { Uri.parse(url).path?.trimEnd('/')?.lowercase(Locale.ROOT) ?: "" }.getOrDefault("")

    private fun isJalteroUrl(url: String): Boolean {
        val host = runCatching { Uri.parse(url).host?.lowercase(Locale.ROOT) }.getOrNull() ?: ""
        // A relative URL starting with "/" counts as same-site though it has no host.
        return host == AppConfig.allowedHost || url.startsWith("/")
    }

    private fun open(url: String, method: String, cookies: CookieManager): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 20_000
        connection.readTimeout = 20_000
        connection.useCaches = false
        connection.instanceFollowRedirects = false
        connection.setRequestProperty(
            "User-Agent",
            "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 JalteroApp/1.0.7",
        )
        connection.setRequestProperty("Accept", "text/html,application/xhtml+xml")
        // Sends the cookies the WebView jar holds for this URL, tying native requests to the
        // WebView session.
        cookies.getCookie(url)?.let { connection.setRequestProperty("Cookie", it) }
        return connection
    }

    private fun syncCookies(manager: CookieManager, url: String, connection: HttpURLConnection) {
        // Each Set-Cookie value, matched case-insensitively, is stored against the URL of the
        // response that sent it.
        val headers = connection.headerFields ?: return
        headers.filter { (name, _) -> name.equals("Set-Cookie", true) }
            .values
            .flatten()
            .forEach { manager.setCookie(url, it) }
    }

    private fun readBody(connection: HttpURLConnection): String {
        // inputStream throws for error statuses, so the errorStream fallback still yields the
        // body; a null stream gives "".
        val stream = try {
            connection.inputStream
        } catch (_: Exception) {
            connection.errorStream
        } ?: return ""
        return BufferedReader(
            InputStreamReader(stream, StandardCharsets.UTF_8),
            DEFAULT_BUFFER_SIZE,
        ).use { it.readText() }
    }

    private fun readErrorBody(connection: HttpURLConnection): String {
        val stream = connection.errorStream ?: connection.inputStream ?: return ""
        return BufferedReader(
            InputStreamReader(stream, StandardCharsets.UTF_8),
            DEFAULT_BUFFER_SIZE,
        ).use { it.readText() }
    }

    /**
     * Tries the csrf-token meta tag first, then a hidden _token input; both patterns need quoted
     * attributes in the order shown, and null makes login report a failed start.
     */
    private fun extractCsrf(html: String): String? {
        val meta = Regex(
            """<meta\s+name=["']csrf-token["']\s+content=["']([^"']+)["']""",
            RegexOption.IGNORE_CASE,
        ).find(html)?.groupValues?.getOrNull(1)
        if (!meta.isNullOrBlank()) return meta
        return Regex(
            """name=["']_token["'][^>]*value=["']([^"']+)["']""",
            RegexOption.IGNORE_CASE,
        ).find(html)?.groupValues?.getOrNull(1)
    }

    /**
     * Only the first alternative captures text, so a match on the highlighted-information phrase
     * leaves group 1 empty and returns null, letting login use its default message.
     */
    private fun extractFlashError(html: String): String? {
        val match = Regex(
            """text-red-800[^>]*>([^<]+)|Please check the highlighted information""",
            RegexOption.IGNORE_CASE,
        ).find(html)
        val message = match?.groupValues?.getOrNull(1)?.trim().orEmpty()
        return message.ifBlank { null }
    }

    /**
     * URLEncoder form-encodes each key and value in UTF-8, so "&" or "=" in a password cannot
     * split the body.
     */
    private fun encode(fields: Map<String, String>): String =
        fields.entries.joinToString("&") { (key, value) ->
            "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }

    private fun resolve(current: String, location: String): String {
        if (location.startsWith("http")) return location
        return URL(URL(current), location).toString()
    }
}

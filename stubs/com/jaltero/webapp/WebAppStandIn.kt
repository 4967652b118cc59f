// Stand-in for the Jaltero web app, which can't be reached here: a small HTTP server on a free
// loopback port with its own accounts and sessions. It serves what the app expects of the site:
// the login page with its CSRF token and session cookie, the login form with its redirects and
// flash error, pages that need a signed-in session, plain pages and the push-token endpoint.
package com.jaltero.webapp

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class WebAppStandIn(private val accounts: Map<String, String> = mapOf(DEMO_EMAIL to DEMO_PASSWORD)) {

    companion object {
        const val DEMO_EMAIL = "demo@jaltero.test"
        const val DEMO_PASSWORD = "market-demo-1"
        const val SESSION_COOKIE = "jaltero_session"
        private val SIGNED_IN_PAGES = listOf("/account", "/saved", "/orders", "/messages")
    }

    private class Session(val csrf: String = UUID.randomUUID().toString()) {
        @Volatile var user: String? = null
        @Volatile var flashError: String? = null
        @Volatile var intended: String? = null
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val sessions = ConcurrentHashMap<String, Session>()

    /** Push tokens received, each with the account of the session that sent it. */
    val pushTokens = ConcurrentHashMap<String, MutableSet<String>>()

    /** How many requests the server has answered. */
    val requests = AtomicInteger()

    val host: String get() = server.address.address.hostAddress
    val url: String get() = "http://$host:${server.address.port}/"

    fun start(): WebAppStandIn {
        server.createContext("/") { exchange ->
            requests.incrementAndGet()
            exchange.use { handle(it) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/').ifEmpty { "/" }
        val post = exchange.requestMethod == "POST"
        val session = session(exchange)
        when {
            path == "/login" && post -> login(exchange, session)
            path == "/login" -> page(exchange, session, "Log in", loginForm(session))
            path == "/device-tokens" && post -> registerToken(exchange, session)
            SIGNED_IN_PAGES.any { path == it || path.startsWith("$it/") } -> {
                val user = session.user
                if (user == null) {
                    session.intended = path
                    redirect(exchange, "/login")
                } else {
                    page(exchange, session, "Your account", "<p>Signed in as $user</p>")
                }
            }
            path == "/" -> page(exchange, session, "Jaltero marketplace", "<p>Buy and sell near you.</p>")
            path == "/forgot-password" -> page(exchange, session, "Forgot password", "<p>Reset your password.</p>")
            path == "/register" -> page(exchange, session, "Create an account", "<p>Join Jaltero.</p>")
            else -> send(exchange, 404, "<h1>Not found</h1>")
        }
    }

    /** The session named by the request's cookie, or a new one whose cookie the response sets. */
    private fun session(exchange: HttpExchange): Session {
        val id = exchange.requestHeaders["Cookie"].orEmpty()
            .flatMap { it.split(';') }
            .map { it.trim().split('=', limit = 2) }
            .firstOrNull { it.size == 2 && it[0] == SESSION_COOKIE }?.get(1)
        id?.let { sessions[it] }?.let { return it }
        val newId = UUID.randomUUID().toString()
        exchange.responseHeaders.add("Set-Cookie", "$SESSION_COOKIE=$newId; Path=/; HttpOnly")
        return Session().also { sessions[newId] = it }
    }

    private fun login(exchange: HttpExchange, session: Session) {
        val form = form(exchange)
        val email = form["email"].orEmpty()
        when {
            form["_token"] != session.csrf -> session.flashError = "This page has expired. Please try again."
            accounts[email] != form["password"] -> session.flashError = "These credentials do not match our records."
            else -> {
                session.user = email
                redirect(exchange, session.intended ?: "/account")
                session.intended = null
                return
            }
        }
        redirect(exchange, "/login")
    }

    private fun registerToken(exchange: HttpExchange, session: Session) {
        val user = session.user ?: return send(exchange, 401, "Unauthenticated.")
        val token = form(exchange)["token"].orEmpty()
        if (token.isBlank()) return send(exchange, 422, "The token field is required.")
        pushTokens.computeIfAbsent(user) { ConcurrentHashMap.newKeySet() }.add(token)
        send(exchange, 201, "Registered.")
    }

    private fun loginForm(session: Session): String {
        val error = session.flashError?.let { "<div class=\"text-red-800\">$it</div>" }.orEmpty()
        session.flashError = null
        return """$error<form method="POST" action="/login">
            |<input type="hidden" name="_token" value="${session.csrf}">
            |<input type="email" name="email"><input type="password" name="password">
            |<input type="checkbox" name="remember" value="1"><button>Log in</button></form>""".trimMargin()
    }

    private fun page(exchange: HttpExchange, session: Session, title: String, body: String) {
        send(exchange, 200, "<!DOCTYPE html><html><head><title>$title</title>" +
            "<meta name=\"csrf-token\" content=\"${session.csrf}\"></head><body>$body</body></html>")
    }

    private fun form(exchange: HttpExchange): Map<String, String> =
        String(exchange.requestBody.readBytes(), StandardCharsets.UTF_8).split('&')
            .map { it.split('=', limit = 2) }
            .filter { it.size == 2 }
            .associate { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") }

    private fun redirect(exchange: HttpExchange, location: String) {
        exchange.responseHeaders.add("Location", location)
        send(exchange, 302, "")
    }

    private fun send(exchange: HttpExchange, code: Int, html: String) {
        val bytes = html.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "text/html; charset=UTF-8")
        exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }
}

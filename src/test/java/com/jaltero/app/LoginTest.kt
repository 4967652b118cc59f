package com.jaltero.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import com.jaltero.app.auth.SessionAuthClient
import com.jaltero.app.databinding.ActivityLoginBinding
import com.jaltero.webapp.WebAppStandIn
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var site: WebAppStandIn
    private lateinit var login: LoginActivity
    private lateinit var form: ActivityLoginBinding

    @Before
    fun open() {
        site = startSite()
        // SessionAuthClient's flags outlive a single test, so they are reset here.
        SessionAuthClient.looksAuthenticated = false
        val intent = Intent().putExtra(LoginActivity.EXTRA_INTENDED_URL, site.url + "login")
        login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        form = ActivityLoginBinding.bind(login.findViewById(R.id.loginRoot))
    }

    @After
    fun stop() = site.stop()

    private fun submit(email: String, password: String) {
        form.emailInput.setText(email)
        form.passwordInput.setText(password)
        form.loginButton.performClick()
        // Login works in the background, so the looper runs until the form either finishes or
        // shows an error, for at most ten seconds.
        waitUntil { login.isFinishing || form.errorText.visibility == View.VISIBLE }
    }

    @Test
    fun emptyFieldsAskForBothAndSendNothing() {
        // An email of spaces counts as empty: the required message shows and the server sees no
        // request.
        submit("  ", "secret")
        assertEquals(login.getString(R.string.login_required), form.errorText.text.toString())
        assertEquals(0, site.requests.get())
    }

    @Test
    fun wrongPasswordShowsTheSiteError() {
        submit(WebAppStandIn.DEMO_EMAIL, "wrong")
        // The site's own error text is shown as it is, and the form stays open.
        assertEquals("These credentials do not match our records.", form.errorText.text.toString())
        assertFalse(login.isFinishing)
    }

    @Test
    fun rightPasswordSignsInAndHandsTheSessionToTheWebView() {
        submit(WebAppStandIn.DEMO_EMAIL, WebAppStandIn.DEMO_PASSWORD)
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(site.url + "account", shadowOf(login).resultIntent.getStringExtra(LoginActivity.EXTRA_NEXT_URL))
        assertTrue(CookieManager.getInstance().getCookie(site.url).contains(WebAppStandIn.SESSION_COOKIE))
    }

    @Test
    fun linksReturnTheirPages() {
        fun click(link: Int, code: Int, url: String) {
            // Each link gets a fresh activity without an intended URL, because a click finishes
            // the form.
            login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.findViewById<View>(link).performClick()
            assertEquals(code, shadowOf(login).resultCode)
            assertEquals(url, shadowOf(login).resultIntent.getStringExtra(LoginActivity.EXTRA_NEXT_URL))
        }
        click(R.id.forgotPassword, LoginActivity.RESULT_WEB, site.url + "forgot-password")
        click(R.id.registerLink, LoginActivity.RESULT_WEB, site.url + "register")
        // Browse returns RESULT_CANCELED with the home URL, not RESULT_WEB.
        click(R.id.browseLink, Activity.RESULT_CANCELED, site.url)
    }

    @Test
    fun pathRules() {
        // A trailing slash and letter case don't matter, and a login path on another host still
        // counts. login-help is not a login path; orders/12 needs sign-in, but ordersheet doesn't.
        assertTrue(SessionAuthClient.isLoginPath(site.url + "login/"))
        assertTrue(SessionAuthClient.isLoginPath("https://app-site.example/admin/LOGIN"))
        assertFalse(SessionAuthClient.isLoginPath(site.url + "login-help"))

        assertTrue(SessionAuthClient.isAuthRequiredPath(site.url + "orders/12"))
        assertFalse(SessionAuthClient.isAuthRequiredPath(site.url + "ordersheet"))

        // Signed out, an internal cart page goes to native login and another host's does not.
        // Signed in, cart loads normally, but the login page still goes native.
        assertTrue(SessionAuthClient.shouldUseNativeLogin(site.url + "cart"))
        assertFalse(SessionAuthClient.shouldUseNativeLogin("https://elsewhere.example/cart"))
        SessionAuthClient.looksAuthenticated = true
        assertFalse(SessionAuthClient.shouldUseNativeLogin(site.url + "cart"))
        assertTrue(SessionAuthClient.shouldUseNativeLogin(site.url + "login"))
    }

    @Test
    fun loginFailsWithoutTheSiteOrItsToken() {
        site.stop()
        assertThrows(IOException::class.java) { SessionAuthClient.login("a@b.test", "pw", false) }

        // A bare server that answers every request with 200 and no body, on a free loopback port,
        // so login finds the site but no token.
        val bare = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        bare.createContext("/") { it.sendResponseHeaders(200, -1); it.close() }
        bare.start()
        AppConfig.webUrl = "http://${AppConfig.allowedHost}:${bare.address.port}/"
        val result = SessionAuthClient.login("a@b.test", "pw", false)
        bare.stop(0)
        // A page without the token gives a failed Result with this message, not an exception.
        assertEquals(SessionAuthClient.Result(false, "Could not start a secure login session.", null), result)
    }
}

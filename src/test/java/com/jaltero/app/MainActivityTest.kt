/*
 * Robolectric tests of MainActivity, driven through its WebView client, its JS bridge and activity
 * results. Each test starts signed out with the auth state unknown and a fresh activity on the
 * home URL. Requests and errors come from TestSupport's fakes, and shadows record loaded URLs,
 * evaluated script, started activities, toasts and download requests.
 */
package com.jaltero.app

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.jaltero.app.auth.SessionAuthClient
import com.jaltero.app.web.JalteroJsBridge
import com.jaltero.app.web.LoginHookJs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var main: MainActivity
    private lateinit var web: WebView
    /**
     * Getters, because open replaces web and startSite may change AppConfig.
     */
    private val client get() = web.webViewClient
    private val home get() = AppConfig.webUrl

    @Before
    fun launch() {
        // SessionAuthClient's flags are shared across tests, so both are reset before each launch.
        SessionAuthClient.looksAuthenticated = false
        SessionAuthClient.authStateKnown = false
        open(null)
    }

    private fun open(deepLink: String?) {
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.jaltero.app", MainActivity::class.java.name)
        deepLink?.let { intent.putExtra(MainActivity.EXTRA_DEEP_LINK_URL, it) }
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        web = main.findViewById(R.id.webView)
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun loadsTheWebAppWithBridgeAndLoginHook() {
        assertEquals(home, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // The object registered as JalteroApp is the bridge, and it reports android as the
        // platform.
        assertEquals("android", (shadowOf(web).getJavascriptInterface("JalteroApp") as JalteroJsBridge).getPlatform())

        client.onPageStarted(web, home, null)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.progressBar).visibility)
        // Starting an internal page evaluates the login hook and shows the progress bar; finishing
        // it hides the bar.
        assertEquals(LoginHookJs.SOURCE, shadowOf(web).lastEvaluatedJavascript)
        client.onPageFinished(web, home)
        assertEquals(View.GONE, main.findViewById<View>(R.id.progressBar).visibility)

        // A second launch with a deep link loads that link instead of home.
        open(home + "items/7")
        assertEquals(home + "items/7", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun internalLinksStayAndOthersLeaveThroughAnIntent() {
        // An internal link returns false: the WebView loads it and no activity starts.
        assertFalse(client.shouldOverrideUrlLoading(web, request(home + "items/1")))
        assertNull(shadowOf(main).nextStartedActivity)

        // mailto becomes ACTION_SENDTO with the subject query as EXTRA_SUBJECT. An upper-case
        // MAILTO scheme is matched too, and the data comes out with a lower-case scheme.
        assertTrue(client.shouldOverrideUrlLoading(web, request("mailto:help@jaltero.test?subject=Hi")))
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(client.shouldOverrideUrlLoading(web, request("MAILTO:help@jaltero.test")))
        assertEquals("mailto:help@jaltero.test", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(client.shouldOverrideUrlLoading(web, request("intent://scan/#Intent;scheme=zxing;package=org.example.scan;end")))
        val app = shadowOf(main).nextStartedActivity
        assertEquals("org.example.scan", app.`package`)
        assertEquals("zxing://scan/", app.dataString)

        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:+15550100")))
        assertEquals("tel:+15550100", shadowOf(main).nextStartedActivity.dataString)
        // A link to another web host leaves the app with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://m.facebook.com/jaltero")))
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun loginOpensTheNativeFormOnceAndEachResultLoadsItsPage() {
        val login = home + "login"
        // A redirect to login while signed out opens the form, and noting the login page makes the
        // auth state known.
        assertTrue(client.shouldOverrideUrlLoading(web, request(login, redirect = true)))
        assertTrue(SessionAuthClient.authStateKnown)
        (shadowOf(web).getJavascriptInterface("JalteroApp") as JalteroJsBridge).openNativeLogin(login)
        // Once the looper has run, only one form has started, although the redirect and the bridge
        // both asked for it.
        shadowOf(Looper.getMainLooper()).idle()
        var form = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(LoginActivity::class.java.name, form.component?.className)
        assertEquals(login, form.getStringExtra(LoginActivity.EXTRA_INTENDED_URL))
        assertNull(shadowOf(main).nextStartedActivityForResult)

        // Delivers a result to the form most recently started and returns the URL the WebView
        // loaded afterwards.
        fun returns(code: Int, next: String?): String? {
            shadowOf(main).receiveResult(form, code, Intent().apply { next?.let { putExtra(LoginActivity.EXTRA_NEXT_URL, it) } })
            return shadowOf(web).lastLoadedUrl
        }
        fun reopen() {
            assertTrue(client.shouldOverrideUrlLoading(web, request(login)))
            form = shadowOf(main).nextStartedActivityForResult.intent
        }
        // RESULT_OK with a next URL loads that URL and marks the user signed in, so orders then
        // load in the WebView without the form.
        assertEquals(home + "account", returns(Activity.RESULT_OK, home + "account"))
        assertTrue(SessionAuthClient.looksAuthenticated)
        assertFalse(client.shouldOverrideUrlLoading(web, request(home + "orders")))
        reopen()
        // RESULT_WEB and RESULT_CANCELED also load their next URL, and each reopen proves that
        // loginOpen was cleared.
        assertEquals(home + "register", returns(LoginActivity.RESULT_WEB, home + "register"))
        reopen()
        assertEquals(home + "sell", returns(Activity.RESULT_CANCELED, home + "sell"))

        // Back out of the form while the web app shows its (hidden) login page: home page.
        web.loadUrl(login)
        client.onPageStarted(web, login, null)
        reopen()
        // With no next URL and the WebView on the login page, canGoBack is false here, so home
        // loads.
        assertEquals(home, returns(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun loadErrorShowsTheOfflineOrErrorPanelAndRetryReloads() {
        val page = home + "items/9"
        // A host lookup failure counts as offline and shows the offline title.
        client.onReceivedError(web, request(page), webError(WebViewClient.ERROR_HOST_LOOKUP))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.offlinePanel).visibility)
        assertEquals(main.getString(R.string.offline_title), text(R.id.stateTitle))

        // A bad URL error reuses the same panel with the generic error texts.
        client.onReceivedError(web, request(page), webError(WebViewClient.ERROR_BAD_URL))
        assertEquals(main.getString(R.string.error_message), text(R.id.stateMessage))

        // Retry hides the panel and reloads the failed page, not home.
        main.findViewById<View>(R.id.stateRetry).performClick()
        assertEquals(View.GONE, main.findViewById<View>(R.id.offlinePanel).visibility)
        assertEquals(page, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun backGoesBackThenAsksBeforeLeaving() {
        // Two history entries make canGoBack true for the first press.
        shadowOf(web).pushEntryToHistory(home)
        shadowOf(web).pushEntryToHistory(home + "items/3")
        main.onBackPressed()
        assertEquals(1, shadowOf(web).goBackInvocations)

        // After one step back the history is at its start, so this press only arms exit and shows
        // the toast; the next press, inside the window, finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun downloadGoesToTheDownloadManager() {
        // The listener's arguments are URL, user agent, Content-Disposition, MIME type and content
        // length.
        shadowOf(web).downloadListener.onDownloadStart(
            home + "files/receipt", "JalteroTest", "attachment; filename=\"receipt.pdf\"", "application/pdf", 10,
        )
        val request = shadowOf(main.getSystemService(DownloadManager::class.java)).getRequest(0)
        // The title is the file name taken from Content-Disposition.
        assertEquals("receipt.pdf", shadowOf(request).title)
        assertEquals(main.getString(R.string.downloading), shadowOf(request).description)
        assertEquals(main.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())
    }
}

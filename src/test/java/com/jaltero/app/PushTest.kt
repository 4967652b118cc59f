package com.jaltero.app

import android.webkit.WebView
import com.jaltero.app.auth.SessionAuthClient
import com.jaltero.app.web.JalteroJsBridge
import com.jaltero.webapp.WebAppStandIn
import com.onesignal.OneSignal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private lateinit var site: WebAppStandIn
    private lateinit var bridge: JalteroJsBridge

    /** A signed-in web screen, as after the native login. */
    @Before
    fun signIn() {
        site = startSite()
        // The login leaves the session cookie that DeviceTokenRegistrar reads and sends with the
        // token.
        assertTrue(SessionAuthClient.login(WebAppStandIn.DEMO_EMAIL, WebAppStandIn.DEMO_PASSWORD, false).ok)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        bridge = shadowOf(main.findViewById<WebView>(R.id.webView)).getJavascriptInterface("JalteroApp") as JalteroJsBridge
    }

    @After
    fun stop() = site.stop()

    private fun tokens() = site.pushTokens[WebAppStandIn.DEMO_EMAIL].orEmpty()

    @Test
    fun pageTokenReachesTheSignedInSessionAndBlankOnesAreDropped() {
        // A blank token sends nothing, as the request count below shows: only one token POST is
        // made.
        bridge.setPushToken(" ")
        bridge.setPushToken("page-token-1")
        waitUntil { tokens().isNotEmpty() }
        assertEquals(setOf("page-token-1"), tokens())
        assertEquals(4, site.requests.get()) // the login GET, POST and redirect, then one token POST
    }

    @Test
    fun registrationRequestSendsThisDevicesToken() {
        bridge.requestPushRegistration()
        waitUntil { tokens().isNotEmpty() }
        // requestPushRegistration sends OneSignal's current token.
        assertEquals(setOf(OneSignal.pushToken), tokens())
    }
}

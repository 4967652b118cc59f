/*
 * Robolectric checks of app start-up. Creating the application must register the default
 * notification channel and start OneSignal with the configured app ID. SplashActivity must colour
 * its bars, wait, then start MainActivity with the launching URL as EXTRA_DEEP_LINK_URL and
 * finish.
 */
package com.jaltero.app

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.ContextCompat
import com.onesignal.OneSignal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun appStartCreatesTheChannelAndStartsPush() {
        val app = RuntimeEnvironment.getApplication()
        val channel = app.getSystemService(NotificationManager::class.java)
            .getNotificationChannel(app.getString(R.string.default_notification_channel_id))
        // The channel is looked up by its ID resource; if it were missing, reading its name would
        // fail the test.
        assertEquals(app.getString(R.string.default_notification_channel_name), channel.name)
        // Robolectric has already created the application before the test runs, so its start-up
        // work is done.
        assertEquals(AppConfig.oneSignalAppId, OneSignal.appId)
    }

    @Test
    fun splashHandsTheDeepLinkToMainAfterItsDelay() {
        val link = "https://app-site.example/items/42"
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            .setup().get()
        assertEquals(ContextCompat.getColor(splash, R.color.splash_bg), splash.window.statusBarColor)
        // At 1500 ms nothing has started. After 100 ms more, at 1600, MainActivity has started, so
        // the splash delay lies between those times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertNull(shadowOf(splash).nextStartedActivity)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertEquals(link, next.getStringExtra(MainActivity.EXTRA_DEEP_LINK_URL))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun splashWithoutDataHandsNoLink() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Without intent data MainActivity starts without the extra, and so it loads the home URL.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertFalse(shadowOf(splash).nextStartedActivity.hasExtra(MainActivity.EXTRA_DEEP_LINK_URL))
    }
}

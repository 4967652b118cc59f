package com.jaltero.app

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jaltero.webapp.WebAppStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/**
 * The README's start command: launches the app from its launcher under Robolectric, against the
 * web-app stand-in, and prints what the screens show. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val site = WebAppStandIn().start()
        AppConfig.webUrl = site.url
        AppConfig.allowedHost = site.host
        try {
            val context = RuntimeEnvironment.getApplication()
            // The !! fails at once if the package has no launcher entry.
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            val brand = splash.findViewById<View>(R.id.splashBrand)
            println("[splash] ${splash.javaClass.simpleName}: brand image " +
                (if (brand.visibility == View.VISIBLE) "shown" else "hidden") +
                ", version label \"${splash.findViewById<TextView>(R.id.splashVersion).text}\"")
            // 1600 ms is past the splash delay, which AppStartTest places between 1500 and 1600
            // ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
            val next = shadowOf(splash).nextStartedActivity
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val url = shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl
            // The page is fetched with a plain URL read, not through the WebView. The title is the
            // first <title> on a single line, or null if there is none.
            val title = Regex("<title>(.*?)</title>").find(URL(url).readText())?.groupValues?.get(1)
            println("[web screen] ${main.javaClass.simpleName} loads $url: \"$title\"")
        } finally {
            site.stop()
        }
    }
}

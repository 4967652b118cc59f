/*
 * Hosts the web app in a WebView and joins it to native screens. onCreate enables JavaScript, DOM
 * storage and cookies, registers a page-script bridge under the name JalteroApp, and loads either
 * a deep link from the launching intent or the home URL. The Client sends login URLs to
 * LoginActivity and other navigations to ExternalLinkHandler, and gives each internal page the
 * login hook script. onActivityResult updates the auth flags shared in SessionAuthClient and loads
 * the next page. Load errors show an offline or error panel whose retry reloads the failed URL,
 * and downloads go to DownloadManager; back walks history first, then needs a second press to
 * leave.
 */
package com.jaltero.app

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.view.View
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.jaltero.app.auth.SessionAuthClient
import com.jaltero.app.databinding.ActivityMainBinding
import com.jaltero.app.push.DeviceTokenRegistrar
import com.jaltero.app.util.SystemBarThemer
import com.jaltero.app.web.ExternalLinkHandler
import com.jaltero.app.web.JalteroJsBridge
import com.jaltero.app.web.LoginHookJs

/** The web screen: the Jaltero web app in a WebView, with native login, routing and downloads. */
class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Key under which the launching intent carries a URL to open instead of the home page.
         */
        const val EXTRA_DEEP_LINK_URL = "extra_deep_link_url"
        private const val REQUEST_LOGIN = 1
        private const val EXIT_WINDOW_MS = 2000L
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * True from the start of LoginActivity until its result comes back; while it is set, further
     * login requests are dropped.
     */
    private var loginOpen = false
    /**
     * Uptime in ms before which a back press at the start of history closes the screen; 0 means
     * exit is not armed.
     */
    private var exitArmedUntil = 0L
    /**
     * Main-frame URL of the last load error, which Retry reloads; it stays null until an error, so
     * Retry loads home then. It is never cleared.
     */
    private var failedUrl: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBarThemer.applyCanvasBars(this)

        val webView = binding.webView
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        // The bridge gets openNativeLogin so page script can ask for the native login form; page
        // scripts reach it under the name JalteroApp.
        webView.addJavascriptInterface(JalteroJsBridge(DeviceTokenRegistrar(), ::openNativeLogin), "JalteroApp")
        webView.webViewClient = Client()
        // The content length that the WebView passes is ignored.
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, _ ->
            download(url, userAgent, contentDisposition, mimeType)
        }
        // Retry hides the panel before reloading; a new main-frame error shows the panel again.
        binding.offlinePanel.stateRetry.setOnClickListener {
            binding.offlinePanel.root.visibility = View.GONE
            webView.loadUrl(failedUrl ?: AppConfig.webUrl)
        }

        // With no extra, as on a launcher start, the home URL from AppConfig loads.
        webView.loadUrl(intent.getStringExtra(EXTRA_DEEP_LINK_URL) ?: AppConfig.webUrl)
    }

    private inner class Client : WebViewClient() {
        /**
         * Returning true cancels the WebView's own load and returning false lets it go ahead. The
         * URL is checked as a login page before the native-login test, so a redirect to login
         * marks the user signed out.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            noteLoginPage(url)
            if (SessionAuthClient.shouldUseNativeLogin(url)) {
                openNativeLogin(url)
                return true
            }
            // True when ExternalLinkHandler has sent the URL out of the app, such as mailto, tel,
            // intent or another host; false keeps internal links in the WebView.
            return ExternalLinkHandler.handle(this@MainActivity, url)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            binding.progressBar.visibility = View.VISIBLE
            noteLoginPage(url)
            // Only internal URLs get the hook. It is evaluated here and again in onPageFinished,
            // so it runs twice on each internal load.
            injectLoginHook(view, url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            binding.progressBar.visibility = View.GONE
            injectLoginHook(view, url)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Failures of subresources such as images or scripts are ignored; only a main-frame
            // failure replaces the page with the panel.
            if (!request.isForMainFrame) return
            failedUrl = request.url.toString()
            showPanel(error.errorCode)
        }
    }

    /** The web app sending the WebView to its login page means that the user is signed out. */
    private fun noteLoginPage(url: String) {
        // Only internal URLs count, so another site's login path changes nothing. authStateKnown
        // is set so the signed-out state counts as known, not merely as the default.
        if (ExternalLinkHandler.isInternal(url) && SessionAuthClient.isLoginPath(url)) {
            SessionAuthClient.looksAuthenticated = false
            SessionAuthClient.authStateKnown = true
        }
    }

    private fun injectLoginHook(view: WebView, url: String) {
        if (ExternalLinkHandler.isInternal(url)) view.evaluateJavascript(LoginHookJs.SOURCE, null)
    }

    private fun openNativeLogin(intended: String?) {
        // The page script may ask more than once; only one login screen opens.
        if (loginOpen) return
        // Set before the activity starts, so a second request that arrives before the result is
        // returned finds it already set.
        loginOpen = true
        val intent = Intent(this, LoginActivity::class.java)
            .putExtra(LoginActivity.EXTRA_INTENDED_URL, intended)
        @Suppress("DEPRECATION")
        startActivityForResult(intent, REQUEST_LOGIN)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code are left to super.
        if (requestCode != REQUEST_LOGIN) return
        // Cleared for every login result, including back, so a later request can open the form
        // again.
        loginOpen = false
        // Only RESULT_OK marks the user signed in; RESULT_WEB and RESULT_CANCELED leave both auth
        // flags as they were.
        if (resultCode == RESULT_OK) {
            SessionAuthClient.looksAuthenticated = true
            SessionAuthClient.authStateKnown = true
        }
        val webView = binding.webView
        val next = data?.getStringExtra(LoginActivity.EXTRA_NEXT_URL)
        when {
            // An explicit next URL wins whatever the result code: RESULT_CANCELED with the sell
            // page still loads the sell page.
            next != null -> webView.loadUrl(next)
            // Login left with back: leave the hidden login page.
            SessionAuthClient.isLoginPath(webView.url.orEmpty()) ->
                if (webView.canGoBack()) webView.goBack() else webView.loadUrl(AppConfig.webUrl)
        }
    }

    private fun showPanel(errorCode: Int) {
        // Only host lookup, connect and timeout count as offline; any other code, such as
        // ERROR_BAD_URL, gets the generic error title, message and image on the same panel.
        val offline = errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
            errorCode == WebViewClient.ERROR_CONNECT ||
            errorCode == WebViewClient.ERROR_TIMEOUT
        val panel = binding.offlinePanel
        panel.stateTitle.setText(if (offline) R.string.offline_title else R.string.error_title)
        panel.stateMessage.setText(if (offline) R.string.offline_message else R.string.error_message)
        panel.stateImage.setImageResource(if (offline) R.drawable.no_internet else R.drawable.error_screen)
        panel.root.visibility = View.VISIBLE
    }

    private fun download(url: String, userAgent: String, contentDisposition: String?, mimeType: String?) {
        // The name comes from Content-Disposition when it is present, so 'attachment;
        // filename="receipt.pdf"' gives receipt.pdf; otherwise it comes from the URL and MIME
        // type.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimeType)
            .addRequestHeader("User-Agent", userAgent)
            .setTitle(fileName)
            .setDescription(getString(R.string.downloading))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // The WebView's cookies for this URL are copied so that the download uses the same
        // session; with none, no Cookie header is sent.
        CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
        // The system download service does the fetch, saves to the public Downloads folder and
        // notifies when it is done.
        getSystemService(DownloadManager::class.java).enqueue(request)
        Toast.makeText(this, R.string.download_started, Toast.LENGTH_SHORT).show()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back moves through the WebView's history for as long as it can; the exit check starts
        // only at the first page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack()
            return
        }
        val now = SystemClock.uptimeMillis()
        // A second press inside the window leaves. For example, armed at uptime 10000, a press at
        // 11500 leaves, while one at 12000 arms the window again.
        if (now < exitArmedUntil) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
            return
        }
        exitArmedUntil = now + EXIT_WINDOW_MS
        Toast.makeText(this, R.string.exit_confirm, Toast.LENGTH_SHORT).show()
    }
}

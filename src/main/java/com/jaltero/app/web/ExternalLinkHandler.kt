package com.jaltero.app.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.util.Log
import android.widget.Toast
import com.jaltero.app.AppConfig
import java.net.URISyntaxException

/**
 * Decides whether a URL loads inside the WebView or hands off to the OS.
 *
 * Rules:
 *  - Internal hosts stay in the WebView.
 *  - Other http/https links open externally when they point to Google Maps
 *    (a google.com host with a "/maps" path), to a host without a name, or to one
 *    of [externalHostPatterns]; anything else loads in the WebView.
 *  - mailto: opens a compose intent; tel:, sms:, smsto:, whatsapp:, intent:, market:,
 *    geo: and any other non-empty scheme are routed externally. jaltero: stays in the WebView.
 *
 * A URL that fails to parse returns false rather than throwing into the WebView callback.
 */
object ExternalLinkHandler {

    private const val TAG = "ExternalLinks"

    /**
     * @return true if the app handled/blocked the URL (the WebView must NOT navigate),
     *         false if the WebView should load it normally.
     */
    fun handle(context: Context, url: String): Boolean {
        val uri: Uri = try {
            // Intent filters match schemes case-sensitively, so "MAILTO:" is read as "mailto:".
            Uri.parse(url).normalizeScheme()
        } catch (t: Throwable) {
            return false
        }

        // A missing scheme becomes "", so relative or scheme-less URLs fall to the else branch and
        // stay in the WebView.
        val scheme = uri.scheme?.lowercase() ?: ""

        return when (scheme) {
            "tel", "mailto", "sms", "smsto" -> {
                if (scheme == "mailto") {
                    // Null address, subject or body become empty strings, so the compose intent
                    // never carries null extras.
                    val mailTo = MailTo.parse(uri.toString())
                    val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
                        putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to ?: ""))
                        putExtra(Intent.EXTRA_SUBJECT, mailTo.subject ?: "")
                        putExtra(Intent.EXTRA_TEXT, mailTo.body ?: "")
                    }
                    openExternal(context, intent)
                } else {
                    openExternal(context, uri)
                }
            }
            "whatsapp", "market", "geo" -> openExternal(context, uri)
            // An intent: link names the app and data to open; it is read as an Intent, kept to
            // browsable targets with no fixed component, as a browser would.
            "intent" -> try {
                openExternal(context, Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME).apply {
                    addCategory(Intent.CATEGORY_BROWSABLE)
                    component = null
                    selector = null
                })
            } catch (e: URISyntaxException) {
                false
            }
            "jaltero" -> false
            "http", "https" -> if (shouldOpenExternally(uri)) openExternal(context, uri) else false
            else -> {
                if (scheme.isNotEmpty()) openExternal(context, uri) else false
            }
        }
    }

    fun isInternal(url: String): Boolean {
        val host = try {
            Uri.parse(url).host?.lowercase()
        } catch (t: Throwable) {
            null
        }
        // Unparsable or hostless URLs count as not internal.
        return host != null && AppConfig.internalHosts.any { it.equals(host, ignoreCase = true) }
    }

    private fun shouldOpenExternally(uri: Uri): Boolean {
        // A URL with no host cannot match an internal host, so it is sent out rather than loaded.
        val host = uri.host?.lowercase() ?: return true
        if (AppConfig.internalHosts.any { it.equals(host, ignoreCase = true) }) {
            return false
        }
        if (host.endsWith("google.com") && uri.path?.contains("/maps") == true) {
            return true
        }
        // The patterns are anchored with "(^|\.)" and "$", so "m.facebook.com" matches but
        // "facebook.com.example.org" does not.
        return externalHostPatterns.any { it.containsMatchIn(host) }
    }

    private fun openExternal(context: Context, uri: Uri): Boolean =
        openExternal(context, Intent(Intent.ACTION_VIEW, uri))

    private fun openExternal(context: Context, intent: Intent): Boolean {
        return try {
            // This flag is required when the context is not an Activity; otherwise startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            Log.w(TAG, "No app for ${intent.data}", e)
            Toast.makeText(context, "No app found to open this link", Toast.LENGTH_SHORT).show()
            // Still true, so the WebView never tries to load a scheme it cannot render; the user
            // sees a toast instead.
            true
        }
    }

    // Hosts whose links should leave the WebView.
    private val externalHostPatterns = listOf(
        Regex("(^|\\.)facebook\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)fb\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)twitter\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)x\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)instagram\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)linkedin\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)whatsapp\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)wa\\.me$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)maps\\.google\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)youtube\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)youtu\\.be$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)vimeo\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)player\\.vimeo\\.com$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)t\\.me$", RegexOption.IGNORE_CASE),
        Regex("(^|\\.)telegram\\.me$", RegexOption.IGNORE_CASE),
    )
}

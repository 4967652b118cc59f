/*
 * Native sign-in screen that hands a target URL back to its caller instead of opening it. Every
 * exit goes through finishWith, which puts the URL in EXTRA_NEXT_URL with one of three codes:
 * RESULT_OK after a successful SessionAuthClient.login, RESULT_WEB for the forgot-password and
 * register pages, and RESULT_CANCELED for browsing without signing in. The login call runs on the
 * IO dispatcher, with setLoading and showError updating the form around it.
 */
package com.jaltero.app

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.jaltero.app.auth.SessionAuthClient
import com.jaltero.app.databinding.ActivityLoginBinding
import com.jaltero.app.util.SystemBarThemer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_INTENDED_URL = "extra_intended_url"
        const val EXTRA_NEXT_URL = "extra_next_url"
        /**
         * A custom result code, distinct from RESULT_OK (-1) and RESULT_CANCELED (0), that tells
         * the caller to load the returned URL as a web page.
         */
        const val RESULT_WEB = 2
    }

    private lateinit var binding: ActivityLoginBinding

    override fun attachBaseContext(newBase: Context) {
        val config = Configuration(newBase.resources.configuration).apply {
            // Clears only the night bits of uiMode and sets UI_MODE_NIGHT_NO, so resources resolve
            // as light whatever the system setting is, while the other uiMode bits are kept.
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_NO
        }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so that the window is built with it.
        setTheme(R.style.Theme_Jaltero_Login)
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBarThemer.applyCanvasBars(this)

        styleRegisterLink()

        binding.loginButton.setOnClickListener { submit() }
        binding.forgotPassword.setOnClickListener {
            finishWith(RESULT_WEB, AppConfig.webUrl.trimEnd('/') + "/forgot-password")
        }
        binding.registerLink.setOnClickListener {
            finishWith(RESULT_WEB, AppConfig.webUrl.trimEnd('/') + "/register")
        }
        binding.browseLink.setOnClickListener {
            finishWith(RESULT_CANCELED, AppConfig.webUrl)
        }
    }

    private fun styleRegisterLink() {
        val prefix = "New to Jaltero? "
        val action = "Create an account"
        val full = SpannableString(prefix + action)
        val muted = ContextCompat.getColor(this, R.color.muted)
        val ink = ContextCompat.getColor(this, R.color.ink)
        // The spans split at prefix.length (16): characters 0 to 15 are muted, and 16 to the end
        // are ink-coloured and bold.
        full.setSpan(ForegroundColorSpan(muted), 0, prefix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        full.setSpan(ForegroundColorSpan(ink), prefix.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        full.setSpan(StyleSpan(Typeface.BOLD), prefix.length, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.registerLink.text = full
    }

    private fun submit() {
        // The email is trimmed, but the password is passed exactly as typed, including any
        // surrounding spaces.
        val email = binding.emailInput.text?.toString().orEmpty().trim()
        val password = binding.passwordInput.text?.toString().orEmpty()

        if (email.isBlank() || password.isBlank()) {
            showError(getString(R.string.login_required))
            return
        }

        setLoading(true)
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                // Any exception from login becomes a failed Result carrying the exception message,
                // so the coroutine still reaches setLoading(false).
                runCatching {
                    SessionAuthClient.login(email, password, binding.rememberCheck.isChecked)
                }.getOrElse { error ->
                    SessionAuthClient.Result(
                        false,
                        error.message ?: getString(R.string.login_failed),
                        null
                    )
                }
            }

            setLoading(false)

            if (result.ok) {
                Toast.makeText(this@LoginActivity, R.string.login_success, Toast.LENGTH_SHORT).show()
                val intended = intent.getStringExtra(EXTRA_INTENDED_URL)
                // An intended URL wins unless it is blank or isLoginPath accepts it; otherwise the
                // server's nextUrl is used, then AppConfig.webUrl.
                val next = when {
                    !intended.isNullOrBlank() && !SessionAuthClient.isLoginPath(intended) -> intended
                    else -> result.nextUrl ?: AppConfig.webUrl
                }
                finishWith(RESULT_OK, next)
            } else {
                showError(result.message ?: getString(R.string.login_failed))
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        binding.loginButton.isEnabled = !loading
        binding.loginProgress.visibility = if (loading) View.VISIBLE else View.GONE
        // Hides any earlier error when a new attempt starts; an error shown after a failure stays
        // visible until the next attempt.
        if (loading) binding.errorText.visibility = View.GONE
    }

    private fun showError(message: String) {
        binding.errorText.text = message
        binding.errorText.visibility = View.VISIBLE
    }

    private fun finishWith(result: Int, url: String) {
        setResult(result, Intent().putExtra(EXTRA_NEXT_URL, url))
        finish()
    }
}

package com.jaltero.app

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.jaltero.app.databinding.ActivitySplashBinding
import com.jaltero.app.util.SystemBarThemer

class SplashActivity : AppCompatActivity() {

    companion object {
        private const val SPLASH_MS = 1600L
    }

    private lateinit var binding: ActivitySplashBinding
    private val handler = Handler(Looper.getMainLooper())
    private var finished = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android 12+: remove the system splash view as soon as its exit starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashScreen.setOnExitAnimationListener { it.remove() }
        }
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The version label stays empty on the splash screen.
        binding.splashVersion.text = ""
        SystemBarThemer.applySplashBars(this)

        // Pull out any deep-link URL the intent carried so it can be forwarded to MainActivity.
        val deepLink = intent?.data?.toString()

        // Hand off to MainActivity after the splash delay.
        handler.postDelayed({ goToMain(deepLink) }, SPLASH_MS)
    }

    private fun goToMain(deepLink: String?) {
        if (finished) return
        finished = true
        handler.removeCallbacksAndMessages(null)
        val next = Intent(this, MainActivity::class.java)
        if (!deepLink.isNullOrBlank()) {
            next.putExtra(MainActivity.EXTRA_DEEP_LINK_URL, deepLink)
        }
        startActivity(next)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}

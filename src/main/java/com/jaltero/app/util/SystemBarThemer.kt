/*
 * Colours the status and navigation bars from colour resources and picks dark or light bar icons
 * from each colour's luminance. The splash variant uses one colour for both bars. The canvas
 * variant also paints the window background and uses separate status and navigation colours.
 */
package com.jaltero.app.util

import android.app.Activity
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import com.jaltero.app.R

/** Colours the status and navigation bars, with dark bar icons on light bars. */
object SystemBarThemer {

    fun applySplashBars(activity: Activity) = apply(activity, R.color.splash_bg, R.color.splash_bg)

    fun applyCanvasBars(activity: Activity) {
        activity.window.decorView.setBackgroundColor(ContextCompat.getColor(activity, R.color.canvas))
        apply(activity, R.color.status_bar, R.color.nav_bar)
    }

    private fun apply(activity: Activity, @ColorRes status: Int, @ColorRes nav: Int) {
        val window = activity.window
        val statusColor = ContextCompat.getColor(activity, status)
        val navColor = ContextCompat.getColor(activity, nav)
        window.statusBarColor = statusColor
        window.navigationBarColor = navColor
        WindowCompat.getInsetsController(window, window.decorView).apply {
            // A light appearance means dark icons, so each bar's icons contrast with that bar's
            // own colour.
            isAppearanceLightStatusBars = isLight(statusColor)
            isAppearanceLightNavigationBars = isLight(navColor)
        }
    }

    /**
     * Luminance above 0.5 counts as light. White (1.0) gets dark icons; mid grey #808080 (about
     * 0.22) gets light ones.
     */
    private fun isLight(color: Int) = ColorUtils.calculateLuminance(color) > 0.5
}

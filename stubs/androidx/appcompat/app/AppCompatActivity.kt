// Stand-in for AppCompat's AppCompatActivity: its AAR needs resources that Debian's aapt can't
// compile. A plain activity that is a real LifecycleOwner (androidx.core's ComponentActivity) and
// that takes the night mode set through AppCompatDelegate.setDefaultNightMode.
package androidx.appcompat.app

import android.content.Context
import android.content.res.Configuration
import androidx.core.app.ComponentActivity

/**
 * Unlike AppCompat, this stub has no action bar, delegate or theme handling; only night mode.
 */
open class AppCompatActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        val night = when (AppCompatDelegate.defaultNightMode) {
            AppCompatDelegate.MODE_NIGHT_NO -> Configuration.UI_MODE_NIGHT_NO
            AppCompatDelegate.MODE_NIGHT_YES -> Configuration.UI_MODE_NIGHT_YES
            else -> return super.attachBaseContext(newBase)
        }
        val config = Configuration(newBase.resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or night
        }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }
}

// Stand-in for AppCompat's AppCompatDelegate (its AAR needs resources that Debian's aapt can't
// compile): holds the app-wide night mode that AppCompatActivity applies to each activity.
package androidx.appcompat.app

object AppCompatDelegate {
    const val MODE_NIGHT_FOLLOW_SYSTEM = -1
    const val MODE_NIGHT_NO = 1
    const val MODE_NIGHT_YES = 2

    private var mode = MODE_NIGHT_FOLLOW_SYSTEM

    val defaultNightMode: Int get() = mode

    /**
     * Unlike AppCompat, running activities are not recreated.
     */
    fun setDefaultNightMode(mode: Int) {
        this.mode = mode
    }
}

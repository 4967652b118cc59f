// Stand-in for ConstraintLayout: its AAR needs resources that Debian's aapt can't compile. A plain
// FrameLayout, enough for activity_main, whose children all fill or top-align the screen.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Constraint attributes are ignored, unlike in ConstraintLayout.
 */
open class ConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs)

// Stand-in for Material's MaterialButton: its AAR needs resources that Debian's aapt can't
// compile. A plain platform Button, styled by the app's theme.
package com.google.android.material.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * Material attributes like cornerRadius are ignored here.
 */
open class MaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Button(context, attrs)

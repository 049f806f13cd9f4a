/*
 * A Toolbar subclass that adds nothing; its two-argument constructor lets layouts inflate it.
 */
package com.brivono.palm.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

class TitleBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs)

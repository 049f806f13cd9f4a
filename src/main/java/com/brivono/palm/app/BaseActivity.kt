/*
 * Base screen with a fixed setup order: the fullscreen flag before the layout, then showing or
 * hiding an mTitleBar view if the layout has one, then EventBus registration, and initData last,
 * so subclasses find their views and subscription ready.
 */
package com.brivono.palm.app

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.brivono.palm.R
import org.greenrobot.eventbus.EventBus

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(savedInstanceState: Bundle?): Int

    abstract fun initData(savedInstanceState: Bundle?)

    open fun useEventBus(): Boolean = false

    open fun isFullScreen(): Boolean = true

    open fun isToolbarVisible(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFullScreen()) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(getLayoutId(savedInstanceState))
        findViewById<View>(R.id.mTitleBar)?.visibility = if (isToolbarVisible()) View.VISIBLE else View.GONE
        if (useEventBus()) EventBus.getDefault().register(this)
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        // useEventBus must return the same answer here as in onCreate, or unregister runs for an
        // object that was never registered.
        if (useEventBus()) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}

/*
 * Robolectric smoke test plus shared helpers. WithServer starts a StubServer before each test,
 * points Api.baseUrl at it, and afterwards tears down every activity it opened. waitFor advances
 * the main looper's clock and sleeps between steps so network calls on IO threads can finish.
 * views walks a view tree.
 */
package com.brivono.palm

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brivono.palm.api.Api
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StubServer
import java.io.File
import java.time.Duration

/** Starts each launcher screen against the stand-in server and prints what it shows. */
@RunWith(RobolectricTestRunner::class)
class AppLaunch : WithServer() {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Each activity that answers the launcher intent in this package is opened in turn.
        for (info in app.packageManager.queryIntentActivities(main, 0)) {
            val root = launch(Class.forName(info.activityInfo.name) as Class<Activity>).window.decorView
            waitFor("the list of ${info.activityInfo.name}") {
                // A screen counts as loaded once some RecyclerView has rows or the clState view is
                // visible.
                views(root).any { it is RecyclerView && it.childCount > 0 || it.id == R.id.clState && it.isShown }
            }
            println("== ${info.loadLabel(app.packageManager)}")
            // Prints every visible, non-empty text in tree order.
            views(root).filterIsInstance<TextView>().filter { it.isShown && it.text.isNotEmpty() }.forEach { println(it.text) }
        }
    }
}

/** Starts the stand-in server for each test; closes the activities it opened. */
abstract class WithServer {
    lateinit var server: StubServer
    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        // The seed system property can name another data file.
        server = StubServer(File(System.getProperty("seed", "stubs/server/data.json")))
        Api.baseUrl = server.url
    }

    @After
    fun closeAll() {
        // Reversed, so the activity opened last is torn down first.
        opened.reversed().forEach { it.pause().stop().destroy() }
        server.stop()
    }

    /**
     * setup runs create, start, postCreate, resume and visible, so initData has run and its first
     * requests are sent before this returns.
     */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    fun launchStarted(from: Activity): Activity =
        shadowOf(from).nextStartedActivity.let { launch(Class.forName(it.component!!.className) as Class<Activity>, it) }
}

/** Runs the main looper, letting its clock move, until [done] holds. */
fun waitFor(what: String, done: () -> Boolean) {
    // At most 300 rounds of 20 ms looper time plus 10 ms real sleep, so about 3 s of wall time,
    // before the test fails.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(10)
    }
    fail("timed out waiting for $what")
}

/**
 * Lazy pre-order walk: each view comes before its children.
 */
fun views(view: View): Sequence<View> = sequenceOf(view) +
    ((view as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { views(group.getChildAt(it)) } } ?: emptySequence())

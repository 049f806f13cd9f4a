/*
 * Robolectric tests that drive real screens against StubServer, checking both the views and what
 * the server recorded. Activities opened through launch or open are torn down by WithServer after
 * each test. Results that arrive on IO threads are awaited with waitFor and not asserted at once.
 * Shared singletons such as KeyConfig, PayListenerUtils and EventBus are put back to their earlier
 * state inside each test.
 */
package com.brivono.palm

import android.Manifest.permission.*
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.brivono.palm.api.Api
import com.brivono.palm.app.ActivityLifecycleCallbacksImpl
import com.brivono.palm.config.KeyConfig
import com.brivono.palm.entity.FriendEntity
import com.brivono.palm.event.FriendCareEvent
import com.brivono.palm.event.RefreshMessageEvent
import com.brivono.palm.ui.activity.FriendsActivity
import com.brivono.palm.ui.activity.MessageActivity
import com.brivono.palm.ui.adapter.FriendsAdapter
import com.brivono.palm.ui.adapter.PermissionRequestAdapter
import com.brivono.palm.util.JobUtil
import com.brivono.palm.util.PayListenerUtils
import com.brivono.palm.util.RefreshJobService
import com.brivono.palm.view.EmptyView
import com.brivono.palm.viewmodels.FriendViewModel
import com.brivono.rtlfindmaster.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.a.a
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest : WithServer() {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun foregroundReportsLoadsConfigClearsBadgeSchedulesJobAndBackgroundReports() {
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        // A posted notification lets the test see that starting a screen clears it.
        notifications.notify(1, Notification.Builder(app, "c").build())
        // Cleared first, so the wait below passes only once the config response has been stored.
        KeyConfig.wxAppId = ""
        // The assertions that follow expect that reaching resume marks the app as foreground,
        // clears notifications and leaves exactly one pending job.
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup()
        assertTrue(ActivityLifecycleCallbacksImpl.isAppForeground())
        assertEquals(0, shadowOf(notifications).size())
        assertEquals(JobUtil.REFRESH_JOB_ID, app.getSystemService(JobScheduler::class.java)!!.allPendingJobs.single().id)
        // The expected id comes from the seed data.
        waitFor("config") { KeyConfig.wxAppId == "wx0123456789abcdef" }
        // Tearing down the only activity must count as going to the background.
        screen.pause().stop().destroy()
        assertFalse(ActivityLifecycleCallbacksImpl.isAppForeground())
        waitFor("reports") { server.reports.map { it["event"] }.containsAll(listOf("app_foreground", "app_message_show", "app_background")) }
    }

    @Test
    fun tokenHeaderSentOnlyWhenSet() = runBlocking {
        Api.service.userInfo("10001")
        KeyConfig.token = "t1"
        Api.service.userInfo("10001")
        // Reset because KeyConfig is shared, static state that later tests would otherwise send.
        KeyConfig.token = null
        val sent = server.calls.filter { it.first == "user/info" }.map { it.second }
        // The first call was made before any token was set, so its header must be absent.
        assertEquals(listOf(null, "t1"), sent.map { it.getFirst("token") })
        assertEquals(KeyConfig.appKey, sent[0].getFirst("appKey"))
    }

    @Test
    fun payResultReachesListenersAndClosesScreen() {
        val results = mutableListOf<String>()
        val listener = object : PayListenerUtils.PayResultListener {
            override fun onPaySuccess() { results += "success" }
            override fun onPayError() { results += "error" }
            override fun onPayCancel() { results += "cancel" }
        }
        PayListenerUtils.getInstance().addListener(listener)
        // Two rounds, success and then user cancel, each opening the entry activity with a fresh
        // intent.
        for (code in listOf(BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL)) {
            // The extras hold a PayResp with the round's error code, plus the SDK message fields
            // and checksum that the entry activity's handler reads.
            val extras = Bundle().apply {
                PayResp().also { it.errCode = code }.toBundle(this)
                putString("wx_token_key", "com.tencent.mm.openapi.token")
                putString("_mmessage_content", "pay")
                putInt("_mmessage_sdkVersion", Build.SDK_INT)
                putString("_mmessage_appPackage", "com.tencent.mm")
                putByteArray("_mmessage_checksum", a.a("pay", Build.SDK_INT, "com.tencent.mm"))
            }
            // The entry activity must finish itself within setup.
            assertTrue(launch(WXPayEntryActivity::class.java, Intent().putExtras(extras)).isFinishing)
        }
        // Removed so the singleton does not call this listener in later tests.
        PayListenerUtils.getInstance().removeListener(listener)
        assertEquals(listOf("success", "cancel"), results)
    }

    @Test
    fun emptyViewWithTextAndNoLogoShowsTextAlone() {
        val view = EmptyView(app).setContent("暂无数据").setContentTopMargin(30).build()
        val text = view.requireViewById<TextView>(R.id.tv_content)
        // The margin value must end up as the text view's top padding.
        assertEquals("暂无数据" to 30, text.text to text.paddingTop)
        assertEquals(View.GONE, view.requireViewById<View>(R.id.iv_logo).visibility)
    }

    @Test
    fun permissionRowsShowTheirNames() {
        val adapter = PermissionRequestAdapter()
        adapter.setNewData(listOf(ACCESS_COARSE_LOCATION, READ_PHONE_STATE, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE))
        // Each position gets a fresh holder on a throwaway parent, so rows are bound without a
        // RecyclerView.
        val names = (0..3).map { adapter.createViewHolder(FrameLayout(app), 0).also { h -> adapter.bindViewHolder(h, it) }.getView<TextView>(R.id.tv_name).text }
        assertEquals(listOf("位置", "设备信息", "储存", "储存"), names)
    }

    /**
     * Counted by onCare only while this test object is registered on EventBus.
     */
    private var careEvents = 0

    @Subscribe
    fun onCare(event: FriendCareEvent) {
        careEvents++
    }

    /**
     * Opens an activity and waits until its list has laid out at least one row.
     */
    private fun <T : Activity> open(type: Class<T>) = launch(type).also { a -> waitFor("list") { a.list().childCount > 0 } }

    /**
     * Any activity other than FriendsActivity is assumed to use rvMessage.
     */
    private fun Activity.list() = requireViewById<RecyclerView>(if (this is FriendsActivity) R.id.rvFriend else R.id.rvMessage)

    /**
     * Throws if the row is not laid out yet.
     */
    private fun Activity.row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * The adapter's own list, so in-place is_care changes show up here.
     */
    private fun Activity.friends() = (list().adapter as FriendsAdapter).data

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun View.shown(id: Int) = requireViewById<View>(id).isShown

    private fun View.click(id: Int) = requireViewById<View>(id).performClick()

    private val Activity.root get() = window.decorView

    private fun listCalls() = server.calls.count { it.first == "friend/apply/list" }

    @Test
    fun friendsListShowsRowsAndGoesBack() {
        val a = open(FriendsActivity::class.java)
        assertEquals(listOf("小林", "阿梅"), (0..1).map { a.row(it).text(R.id.tvName) })
        // The first row's care button must use the not-special background.
        assertEquals(R.mipmap.friend_no_special, shadowOf(a.row(0).requireViewById<View>(R.id.btnState).background).createdFromResId)
        a.root.click(R.id.ivBack)
        assertTrue(a.isFinishing)
    }

    @Test
    fun addFriendSearchesOpensProfileAndSendsRequest() {
        val f = open(FriendsActivity::class.java)
        f.root.click(R.id.tvAddFriend)
        val s = launchStarted(f)
        // Advancing the looper a second moves the clock past singleClick's 500 ms window since the
        // previous tap, so each search click is accepted.
        fun search(keyword: String, done: () -> Boolean) {
            s.requireViewById<TextView>(R.id.etKeyword).text = keyword
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            s.root.click(R.id.btnSearch)
            waitFor(keyword, done)
        }
        // An empty keyword is rejected locally without a call, which is why three searches make
        // only two user/search calls.
        search("") { ShadowToast.getTextOfLatestToast() == "请输入手机号或ID" }
        search("139") { ShadowToast.getTextOfLatestToast() == "用户不存在" }
        search("13800000006") { shadowOf(s).peekNextStartedActivity() != null }
        assertEquals(2, server.calls.count { it.first == "user/search" })
        val u = launchStarted(s)
        // The loading dialog shown for the profile must have been closed by the result.
        waitFor("profile") { u.root.text(R.id.tvName) == "陈晨" && !ShadowDialog.getLatestDialog().isShowing }
        u.root.click(R.id.btnAdd)
        waitFor("request") { ShadowToast.getTextOfLatestToast() == "好友申请已发送" }
        // The server records the display id sent with the friend request.
        assertEquals(listOf("10006"), server.applies)
    }

    @Test
    fun friendAvatarOpensProfileWithoutAddAndTitleBarGoesBack() {
        val f = open(FriendsActivity::class.java)
        // The profile opened from a friend row must hide the add button.
        f.row(0).click(R.id.ivAvatar)
        val u = launchStarted(f)
        waitFor("profile") { u.root.text(R.id.tvName) == "小林" }
        assertFalse(u.root.shown(R.id.btnAdd))
        // The title bar's navigation control is its first ImageButton in tree order.
        views(u.requireViewById(R.id.mTitleBar)).first { it is ImageButton }.performClick()
        assertTrue(u.isFinishing)
    }

    @Test
    fun careFlipsRowTellsServerAndPostsEvent() {
        val a = open(FriendsActivity::class.java)
        // Registered after open, so only events caused by the click are counted.
        EventBus.getDefault().register(this)
        a.row(1).click(R.id.btnState)
        waitFor("care") { a.friends()[1].is_care == 1 }
        // Unregistered before the assertions, so a failure does not leave this object subscribed.
        EventBus.getDefault().unregister(this)
        assertEquals(1, server.rows("friends")[1]["is_care"].asInt)
        assertEquals(1, careEvents)
    }

    @Test
    fun careSkipsFriendWithoutIdKeepsListOnErrorAndSkipsStalePosition() {
        val a = open(FriendsActivity::class.java)
        val viewModel = ViewModelProvider(a).get(FriendViewModel::class.java)
        (a.list().adapter as FriendsAdapter).setNewData(listOf(FriendEntity(), FriendEntity(friend_id = "gone")))
        waitFor("rows") { a.list().childCount == 2 }
        // The first click must send nothing, because that row has no id.
        a.row(0).click(R.id.btnState)
        a.row(1).click(R.id.btnState)
        // The second click reaches the server and fails, which fills errorLiveData.
        waitFor("error") { viewModel.errorLiveData.value != null }
        assertEquals(1, server.calls.count { it.first == "friend/care" })
        // Position 2 lies past the end of the two-row list, so the screen must ignore it and leave
        // both rows at is_care 0.
        viewModel.careResult.value = 2
        assertEquals(listOf(0, 0), a.friends().map { it.is_care })
    }

    @Test
    fun refreshJobReloadsFriendsAndEmptyListShowsState() {
        val a = open(FriendsActivity::class.java)
        // The service is created directly and onStartJob is called by hand, so no scheduler takes
        // part; each call posts RefreshMessageEvent(0).
        val job = Robolectric.buildService(RefreshJobService::class.java).create().get()
        // Removing a row on the server lets the reload be seen in the list size; after the second
        // removal the list is empty and the state view must replace it.
        server.table("friends").remove(0)
        job.onStartJob(null)
        waitFor("reload") { a.friends().size == 1 }
        server.table("friends").remove(0)
        job.onStartJob(null)
        waitFor("empty state") { a.root.shown(R.id.clState) && !a.root.shown(R.id.srlLayout) }
    }

    @Test
    fun requestsShowMaskedPhoneGenderAndState() {
        val a = open(MessageActivity::class.java)
        // Checks for each row the name or masked phone, whether the gender icon shows, and whether
        // the pending buttons or a result text appear.
        assertEquals(listOf("139*****678", "老王", "小周", "12*****12"), (0..3).map { a.row(it).text(R.id.tvName) })
        assertEquals(listOf(false, true, true), (0..2).map { a.row(it).shown(R.id.ivGender) })
        assertEquals(listOf(true, false, false), (0..2).map { a.row(it).shown(R.id.llState) })
        assertEquals(listOf("已同意", "已忽略"), (1..2).map { a.row(it).text(R.id.tvResult) })
    }

    @Test
    fun agreeMarksRowAndReloadsFriendsNotItself() {
        val friends = open(FriendsActivity::class.java)
        // The friends screen stays open behind, so it can react to the agree.
        val a = open(MessageActivity::class.java)
        val calls = listCalls()
        a.row(0).click(R.id.btnConfirm)
        // The agree must make the friends screen reload and grow to three rows.
        waitFor("friends reload") { friends.friends().size == 3 }
        assertEquals("已同意" to 3, a.row(0).text(R.id.tvResult) to server.rows("requests")[0]["status"].asInt)
        // The agree itself must not reload the message list.
        assertEquals(calls, listCalls())
        // A RefreshMessageEvent, by contrast, must cause exactly one more list call.
        EventBus.getDefault().post(RefreshMessageEvent(0))
        waitFor("reload") { listCalls() == calls + 1 }
    }

    @Test
    fun ignoreMarksRow() {
        val a = open(MessageActivity::class.java)
        a.row(0).click(R.id.btnIgnore)
        waitFor("ignored") { a.row(0).text(R.id.tvResult) == "已忽略" }
        assertEquals(2, server.rows("requests")[0]["status"].asInt)
    }
}

/*
 * Shows the user's friend-request notices in a pull-to-refresh list and lets them accept or ignore
 * each pending request. On start, initData wires the views and observers, then asks
 * MessageViewModel for the list. A row's confirm or ignore button sends the request's apply_id and
 * row position to the view model. The matching result LiveData returns that position, so the row's
 * status is patched in place instead of reloading the list. Each result also posts
 * RefreshMessageEvent(1); this screen skips type 1 in refresh, so only other event types trigger a
 * reload.
 */
package com.brivono.palm.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.brivono.palm.R
import com.brivono.palm.app.BaseActivity
import com.brivono.palm.datareport.DataReportUtil
import com.brivono.palm.entity.FriendNoticeEntity
import com.brivono.palm.event.RefreshMessageEvent
import com.brivono.palm.ui.adapter.MessageAdapter
import com.brivono.palm.util.DialogUtils
import com.brivono.palm.util.onClick
import com.brivono.palm.viewmodels.MessageViewModel
import kotlinx.android.synthetic.main.activity_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageActivity : BaseActivity() {
    /**
     * Created on first access, which happens in initViews and initObservers, so the provider
     * lookup runs after the activity exists.
     */
    private val viewModel : MessageViewModel by lazy {
        ViewModelProvider(this).get(MessageViewModel::class.java)
    }
    private var messageAdapter : MessageAdapter? = null

    /**
     * Must run before initObservers and the first load so the adapter exists when list data
     * arrives.
     */
    private fun initViews(){
        ivBack.onClick { finish() }
        messageAdapter = MessageAdapter()
        rvMessage.layoutManager = LinearLayoutManager(this)
        rvMessage.adapter = messageAdapter
        //刷新
        srlLayout.setOnRefreshListener { viewModel.loadNoticeList() }
        //点击事件
        messageAdapter?.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.btnConfirm ->{//同意
                    // position is the adapter index of the tapped row, and apply_id must be
                    // non-null here or the !! throws.
                    val entity : FriendNoticeEntity = messageAdapter!!.data[position]
                    viewModel.agreeApply(entity.apply_id!!,position)
                    DataReportUtil.reportEvent("app_message_pass_click", "app_message_page")
                }
                R.id.btnIgnore -> {//忽略
                    val entity : FriendNoticeEntity = messageAdapter!!.data[position]
                    viewModel.ignoreApply(entity.apply_id!!,position)
                    DataReportUtil.reportEvent("app_message_refuse_click", "app_message_page")
                }
            }
        }
    }

    private fun initObservers(){
        viewModel.getNoticeList().observe(this, Observer {
            // Stops the spinner and the loading dialog whether or not any notices came back.
            srlLayout.isRefreshing = false
            DialogUtils.dismissLoading()
            // A null or empty list swaps the list for the clState empty view.
            if(it.isNullOrEmpty()){
                clState.visibility = View.VISIBLE
                srlLayout.visibility = View.GONE
            }else{
                clState.visibility = View.GONE
                srlLayout.visibility = View.VISIBLE
                // Replaces the whole data set, so positions returned later by accept or ignore
                // refer to this list.
                messageAdapter?.setNewData(it)
            }
        })

        //同意
        viewModel.getAgreeResult().observe(this, Observer {
            // Requires it < size, e.g. position 4 needs at least 5 rows, so a list shortened by a
            // refresh in between cannot be indexed out of range.
            if (messageAdapter != null && messageAdapter!!.data.size >= it + 1) {
                val item = messageAdapter!!.data[it]
                // 3 is the accepted state that MessageAdapter renders with its result label.
                item.status = 3
                messageAdapter?.notifyItemChanged(it)
            }
            // Type 1 is ignored by this screen's refresh, so only other subscribers react.
            EventBus.getDefault().post(RefreshMessageEvent(1))
        })

        //拒绝
        viewModel.getIgnoreResult().observe(this, Observer {
            if (messageAdapter != null && messageAdapter!!.data.size >= it + 1) {
                val item = messageAdapter!!.data[it]
                // 2 is the ignored state, which hides the action buttons when the row is rebound.
                item.status = 2
                messageAdapter?.notifyItemChanged(it)
            }
            EventBus.getDefault().post(RefreshMessageEvent(1))
        })

        viewModel.getErrorResult().observe(this, Observer { bean ->

        })
    }

    /**
     * The observers must be attached before loadNoticeList so its first result is shown.
     */
    override fun initData(bundle: Bundle?) {
        initViews()
        initObservers()
        viewModel.loadNoticeList()
        DataReportUtil.reportEvent("app_message_show", "app_message_page")
    }

    override fun useEventBus(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event : RefreshMessageEvent){
        // Events this screen posts itself carry type 1 and are skipped, which keeps an accept or
        // ignore from reloading the list.
        if(event.type != 1){
            viewModel.loadNoticeList()
        }
    }

    override fun getLayoutId(bundle: Bundle?): Int = R.layout.activity_message

    override fun isToolbarVisible(): Boolean = false

}

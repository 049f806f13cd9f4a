/*
 * Shows the user's friend list, backed by FriendViewModel LiveData. initData wires the click
 * handlers and the observers, then requests the first load. Pull-to-refresh and a
 * RefreshMessageEvent from EventBus both call loadFriends again. Tapping an avatar opens that
 * friend's profile. Tapping the state button asks the view model to flip the care flag, and the
 * careResult observer then flips the local item and redraws only that row. Both observers post
 * FriendCareEvent so other subscribers can react to list or care changes.
 */
package com.brivono.palm.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brivono.palm.R
import com.brivono.palm.app.BaseActivity
import com.brivono.palm.datareport.DataReportUtil
import com.brivono.palm.entity.FriendEntity
import com.brivono.palm.event.FriendCareEvent
import com.brivono.palm.event.RefreshMessageEvent
import com.brivono.palm.ui.adapter.FriendsAdapter
import com.brivono.palm.util.DialogUtils
import com.brivono.palm.util.singleClick
import com.brivono.palm.view.DrawableTextView
import com.brivono.palm.viewmodels.FriendViewModel
import kotlinx.android.synthetic.main.activity_friends.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendsActivity : BaseActivity() {

    /**
     * The view model is created lazily and scoped to this activity, so it survives configuration
     * changes.
     */
    private val viewModel: FriendViewModel by lazy {
        ViewModelProvider(this).get(FriendViewModel::class.java)
    }

    private var friendsAdapter: FriendsAdapter? = null

    /**
     * Returning true opts into EventBus delivery, which the refresh subscriber below depends on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_friends
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Listeners and observers are wired before the first load is requested.
        initListeners()
        initObservers()
        viewModel.loadFriends()
        DataReportUtil.reportEvent("app_friends_show", "app_friends_page")
    }

    private fun initListeners() {
        ivBack.singleClick {
            finish()
        }
        friendsAdapter = FriendsAdapter()
        rvFriend.layoutManager = LinearLayoutManager(this)
        rvFriend.adapter = friendsAdapter
        srlLayout.setOnRefreshListener {
            viewModel.loadFriends()
        }
        tvAddFriend.singleClick { _: DrawableTextView ->
            startActivity(Intent(this, SearchActivity::class.java))
            DataReportUtil.reportEvent("app_friends_add_click", "app_friends_page")

        }
        // Child clicks arrive for the avatar and state-button views. The position indexes the
        // adapter's current data list.
        friendsAdapter?.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.ivAvatar -> {
                        val friendItem = friendsAdapter!!.data[position]
                        UserActivity.start(friendItem.friend_display_id, friendItem.friend_display_id, 1, this@FriendsActivity)
                    }
                    R.id.btnState -> {
                        val friendItem = friendsAdapter!!.data[position]
                        // Items without a friend_id are ignored, because the care request is keyed
                        // on it.
                        if (friendItem.friend_id.isNullOrEmpty()) {
                            return
                        } else {
                            // is_care 1 means cared, and the request sends the opposite value: 1
                            // sends 0, anything else sends 1. The row itself changes only when
                            // careResult reports back.
                            if (friendItem.is_care == 1) {
                                viewModel.changeCare(friendItem.friend_id, 0, position)
                                DataReportUtil.reportEvent("app_friends_cancel_care_click", "app_friends_page", friendItem.friend_id)
                            } else {
                                viewModel.changeCare(friendItem.friend_id, 1, position)
                                DataReportUtil.reportEvent("app_friends_care_click", "app_friends_page", friendItem.friend_id)

                            }
                        }
                    }
                }
            }
        }
    }

    private fun initObservers() {
        viewModel.careResult.observe(this, object : Observer<Int> {
            override fun onChanged(position: Int) {
                EventBus.getDefault().post(FriendCareEvent())
                friendsAdapter?.let {
                    // Guards against a position that no longer exists because the list shrank
                    // before the result arrived. Example: position 5 with 5 items fails, since 5
                    // >= 6 is false.
                    if (it.data.size >= position + 1) {
                        // toggle the care state of the changed item
                        it.data[position].is_care = if (it.data[position].is_care == 1) 0 else 1
                        friendsAdapter?.notifyItemChanged(position)
                    }
                }
            }
        })
        viewModel.friendList.observe(this, object : Observer<List<FriendEntity>?> {
            override fun onChanged(list: List<FriendEntity>?) {
                EventBus.getDefault().post(FriendCareEvent())
                // Stops the refresh spinner and the loading dialog for both empty and non-empty
                // results.
                srlLayout.isRefreshing = false
                DialogUtils.dismissLoading()
                // A null or empty list shows the clState empty view in place of the list.
                if (list.isNullOrEmpty()) {
                    clState.visibility = View.VISIBLE
                    srlLayout.visibility = View.GONE
                } else {
                    clState.visibility = View.GONE
                    srlLayout.visibility = View.VISIBLE
                    // Replaces the adapter's whole data set with the new list.
                    friendsAdapter?.setNewData(list)
                }
            }
        })
        // Errors only dismiss the loading dialog.
        viewModel.errorLiveData.observe(this, Observer { DialogUtils.dismissLoading() })
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * Runs on the main thread because the reload ends up updating views through the observers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(event: RefreshMessageEvent) {
        viewModel.loadFriends()
    }
}

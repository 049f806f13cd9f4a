/*
 * Profile screen. It loads the user for the displayId extra and shows the name, ID and avatar.
 * When the type extra is not 1, it offers a button that sends a friend request for that same
 * displayId. The first load and each request show the shared loading dialog, and the next user
 * result or message closes it.
 */
package com.brivono.palm.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivono.palm.app.BaseActivity
import com.brivono.palm.util.DialogUtils
import com.brivono.palm.util.singleClick
import com.brivono.palm.viewmodels.UserViewModel
import com.brivono.palm.R
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_user.*

class UserActivity : BaseActivity() {
    companion object {
        /** Type 1 opens a friend; any other type offers to send a friend request. */
        fun start(userId: String?, displayId: String?, type: Int, context: Context) {
            context.startActivity(Intent(context, UserActivity::class.java)
                .putExtra("userId", userId).putExtra("displayId", displayId).putExtra("type", type))
        }
    }

    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_user

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, which is still sent to user/info.
        val displayId = intent.getStringExtra("displayId").orEmpty()
        // A missing type counts as 1, so the add button stays hidden unless the caller passes
        // another type, as SearchActivity does with 2.
        btnAdd.visibility = if (intent.getIntExtra("type", 1) != 1) View.VISIBLE else View.GONE
        // singleClick drops a second tap within 500 ms, so a double tap sends one request.
        btnAdd.singleClick {
            DialogUtils.showLoading(this)
            viewModel.applyFriend(displayId)
        }
        // Fires with null when the call succeeds without data; the name is then cleared and the ID
        // reads "ID: null".
        viewModel.user.observe(this, Observer {
            DialogUtils.dismissLoading()
            tvName.text = it?.name
            tvId.text = "ID: ${it?.display_id}"
            // The placeholder shows while the image loads and also when avatar is null.
            Glide.with(this).load(it?.avatar).placeholder(R.mipmap.default_user_avt).into(ivAvatar)
        })
        // message also carries the success text from applyFriend, so both a sent request and a
        // failure end in a toast that closes the dialog.
        viewModel.message.observe(this, Observer {
            DialogUtils.dismissLoading()
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        // The dialog is shown before loadUser; a later tap on the add button replaces it through
        // showLoading.
        DialogUtils.showLoading(this)
        viewModel.loadUser(displayId)
    }
}

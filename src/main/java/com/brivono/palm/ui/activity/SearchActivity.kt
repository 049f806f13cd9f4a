/*
 * Search screen. A non-empty trimmed keyword shows the loading dialog and asks UserViewModel to
 * search, while an empty one only shows a toast and makes no call. A found user opens UserActivity
 * with type 2, which makes the add button visible there. A failure message closes the dialog and
 * is shown as a toast.
 */
package com.brivono.palm.ui.activity

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.brivono.palm.app.BaseActivity
import com.brivono.palm.util.DialogUtils
import com.brivono.palm.util.singleClick
import com.brivono.palm.viewmodels.UserViewModel
import com.brivono.palm.R
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    // Created on first use in initData and scoped to this activity, so the same instance and its
    // LiveData outlive configuration changes.
    private val viewModel: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int = R.layout.activity_search

    override fun initData(savedInstanceState: Bundle?) {
        btnSearch.singleClick {
            val keyword = etKeyword.text.toString().trim()
            if (keyword.isEmpty()) {
                Toast.makeText(this, "请输入手机号或ID", Toast.LENGTH_SHORT).show()
            } else {
                DialogUtils.showLoading(this)
                viewModel.search(keyword)
            }
        }
        // Also fires with null when the search succeeds without data; the profile then opens with
        // null ids, which UserActivity reads as an empty display id.
        viewModel.user.observe(this, Observer {
            DialogUtils.dismissLoading()
            // display_id is passed as both userId and displayId.
            UserActivity.start(it?.display_id, it?.display_id, 2, this)
        })
        viewModel.message.observe(this, Observer {
            DialogUtils.dismissLoading()
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
    }
}

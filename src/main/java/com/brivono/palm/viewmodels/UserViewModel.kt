package com.brivono.palm.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivono.palm.api.request
import com.brivono.palm.entity.UserEntity

class UserViewModel : ViewModel() {
    val user = MutableLiveData<UserEntity?>()

    /** What to tell the user: that the request was sent, or why a call failed. */
    val message = MutableLiveData<String>()

    fun search(keyword: String) = request({ searchUser(keyword) }, message) { user.value = it }

    fun loadUser(displayId: String) = request({ userInfo(displayId) }, message) { user.value = it }

    fun applyFriend(displayId: String) = request({ applyFriend(displayId) }, message) { message.value = "好友申请已发送" }
}

/*
 * Friend list state for a screen. loadFriends posts the fetched list, which may be null.
 * changeCare posts the row position only after the server answers with code 0, and any failure
 * goes to errorLiveData instead.
 */
package com.brivono.palm.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivono.palm.api.request
import com.brivono.palm.entity.FriendEntity

class FriendViewModel : ViewModel() {
    val friendList = MutableLiveData<List<FriendEntity>?>()

    /** The position of the row whose care state changed. */
    val careResult = MutableLiveData<Int>()
    val errorLiveData = MutableLiveData<String>()

    fun loadFriends() = request({ friendList() }, errorLiveData) { friendList.value = it }

    /**
     * position is not sent to the server; it only tells observers which row to update.
     */
    fun changeCare(friendId: String, care: Int, position: Int) =
        request({ friendCare(friendId, care) }, errorLiveData) { careResult.value = position }
}

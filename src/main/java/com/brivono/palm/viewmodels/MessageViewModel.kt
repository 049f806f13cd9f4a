/*
 * Friend request state for a screen, exposed as read-only LiveData so only this class can post to
 * it: the request list, the row positions of accepted agree and ignore calls, and failure
 * messages. A position is posted only after the server answers with code 0; a failed call posts
 * only to the error result.
 */
package com.brivono.palm.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brivono.palm.api.request
import com.brivono.palm.entity.FriendNoticeEntity

class MessageViewModel : ViewModel() {
    private val noticeList = MutableLiveData<List<FriendNoticeEntity>?>()
    private val agreeResult = MutableLiveData<Int>()
    private val ignoreResult = MutableLiveData<Int>()
    private val errorResult = MutableLiveData<String>()

    fun getNoticeList(): LiveData<List<FriendNoticeEntity>?> = noticeList

    fun getAgreeResult(): LiveData<Int> = agreeResult

    fun getIgnoreResult(): LiveData<Int> = ignoreResult

    fun getErrorResult(): LiveData<String> = errorResult

    fun loadNoticeList() = request({ applyList() }, errorResult) { noticeList.value = it }

    /**
     * Inside the lambda, agreeApply resolves to ApiService's one-argument method, because the
     * lambda's receiver is searched before this class; the same holds for ignoreApply below.
     */
    fun agreeApply(applyId: String, position: Int) = request({ agreeApply(applyId) }, errorResult) { agreeResult.value = position }

    fun ignoreApply(applyId: String, position: Int) =
        request({ ignoreApply(applyId) }, errorResult) { ignoreResult.value = position }
}

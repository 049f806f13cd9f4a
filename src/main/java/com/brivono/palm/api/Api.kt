/*
 * Declares the backend's HTTP endpoints for Retrofit and runs each call in a coroutine whose
 * outcome goes to one of two callbacks. An OkHttp interceptor adds the appKey header to every
 * request, and a token header only while KeyConfig.token is non-null. It reads both values again
 * on each request. The service is cached with the baseUrl it was built for and is rebuilt on the
 * first access after baseUrl changes, so baseUrl must be set before the calls that should use it.
 * request sends failures to a LiveData; background only logs them.
 */
package com.brivono.palm.api

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivono.palm.config.KeyConfig
import com.brivono.palm.entity.FriendEntity
import com.brivono.palm.entity.FriendNoticeEntity
import com.brivono.palm.entity.UserEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import timber.log.Timber

/**
 * Response envelope: launchCall treats code 0 as success and passes on data, which may be null,
 * while any other code passes msg to the error callback.
 */
class ApiResult<T>(val code: Int, val msg: String?, val data: T?)

interface ApiService {
    @GET("friend/list") suspend fun friendList(): ApiResult<List<FriendEntity>>
    @FormUrlEncoded @POST("friend/care") suspend fun friendCare(@Field("friend_id") friendId: String, @Field("is_care") care: Int): ApiResult<Any>
    @GET("friend/apply/list") suspend fun applyList(): ApiResult<List<FriendNoticeEntity>>
    @FormUrlEncoded @POST("friend/apply/agree") suspend fun agreeApply(@Field("apply_id") applyId: String): ApiResult<Any>
    @FormUrlEncoded @POST("friend/apply/ignore") suspend fun ignoreApply(@Field("apply_id") applyId: String): ApiResult<Any>
    @FormUrlEncoded @POST("friend/apply") suspend fun applyFriend(@Field("display_id") displayId: String): ApiResult<Any>
    @GET("user/search") suspend fun searchUser(@Query("keyword") keyword: String): ApiResult<UserEntity>
    @GET("user/info") suspend fun userInfo(@Query("display_id") displayId: String): ApiResult<UserEntity>
    @GET("app/config") suspend fun appConfig(): ApiResult<Map<String, String>>
    @FormUrlEncoded @POST("data/report") suspend fun report(@Field("event") event: String, @Field("page") page: String, @Field("extra") extra: String?): ApiResult<Any>
}

object Api {
    var baseUrl = "http://127.0.0.1:8080/"

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request().newBuilder().header("appKey", KeyConfig.appKey)
        KeyConfig.token?.let { request.header("token", it) }
        chain.proceed(request.build())
    }.build()

    private var built: Pair<String, ApiService>? = null

    /**
     * While baseUrl equals the cached pair's first value, the same service is returned; after a
     * test sets baseUrl to its server's URL, for example, the next access builds a new Retrofit
     * and replaces the cache.
     */
    val service: ApiService
        get() = built?.takeIf { it.first == baseUrl }?.second ?: Retrofit.Builder().baseUrl(baseUrl).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java).also { built = baseUrl to it }
}

/** Runs [call] in [scope]: data of a success goes to [success], a failure's message to [error]. */
fun <T> launchCall(scope: CoroutineScope, call: suspend ApiService.() -> ApiResult<T>, error: (String?) -> Unit, success: (T?) -> Unit) {
    scope.launch {
        val result = try {
            Api.service.call()
        } catch (e: Exception) {
            // Any exception, from the network or from Gson parsing, becomes code -1 with the
            // exception's message, or its toString when the message is null, so it reaches error
            // instead of escaping the coroutine.
            ApiResult(-1, e.message ?: e.toString(), null)
        }
        if (result.code == 0) success(result.data) else error(result.msg)
    }
}

/**
 * viewModelScope runs on the main thread, so setValue on the error LiveData and the success
 * callback both run there, and a pending call is cancelled when the ViewModel is cleared.
 */
fun <T> ViewModel.request(call: suspend ApiService.() -> ApiResult<T>, error: MutableLiveData<String>, success: (T?) -> Unit) =
    launchCall(viewModelScope, call, { error.value = it }, success)

/** Off the main thread; a failure is only logged. */
fun <T> background(call: suspend ApiService.() -> ApiResult<T>, success: (T?) -> Unit = {}) =
    launchCall(CoroutineScope(Dispatchers.IO), call, { Timber.w("api error: $it") }, success)

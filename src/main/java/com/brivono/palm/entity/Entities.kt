/*
 * Gson response models whose property names match the JSON keys; every field has a default, so
 * missing keys leave null or 0, and is_care and status are var so a row's state can change in
 * place.
 */
package com.brivono.palm.entity

data class FriendEntity(
    val friend_id: String? = null,
    val friend_display_id: String? = null,
    val friend_display_name: String? = null,
    val avatar: String? = null,
    val sex: String? = null,
    var is_care: Int = 0,
    val updated_at: String? = null
)

data class FriendNoticeEntity(
    val apply_id: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val avatar: String? = null,
    val sex: String? = null,
    var status: Int = 0,
    val updated_at: String? = null
)

data class UserEntity(
    val display_id: String? = null,
    val name: String? = null,
    val avatar: String? = null
)

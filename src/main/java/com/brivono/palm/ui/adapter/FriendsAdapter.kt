/*
 * Binds one friend row: display name, an updated_at timestamp as the description, a gender icon,
 * an avatar, and a background that depends on is_care.
 */
package com.brivono.palm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brivono.palm.R
import com.brivono.palm.entity.FriendEntity

class FriendsAdapter : BaseQuickAdapter<FriendEntity, BaseViewHolder>(R.layout.item_friend) {

    /**
     * A null entity leaves the row's views as they were and still registers the click targets.
     */
    override fun convert(helper: BaseViewHolder, entity: FriendEntity?) {
        entity?.let {
            helper.setText(R.id.tvName,entity.friend_display_name)
            helper.setText(R.id.tvDesc,entity.updated_at)
            // In this library, setGone(id, true) makes the view visible, so only sex "1" or "2"
            // shows an icon and any other value hides it.
            when(entity.sex){
                "2" -> {
                    helper.setGone(R.id.ivGender,true)
                    helper.setImageResource(R.id.ivGender,R.mipmap.gender_girl)
                }
                "1" ->{
                    helper.setGone(R.id.ivGender,true)
                    helper.setImageResource(R.id.ivGender,R.mipmap.gender_boy)
                }
                else ->{
                    helper.setGone(R.id.ivGender,false)
                }
            }
            // is_care == 1 selects friend_no_special, and every other value, including 0, selects
            // friend_special.
            if (entity.is_care == 1) {
                helper.setBackgroundRes(R.id.btnState, R.mipmap.friend_no_special)
            }else{
                helper.setBackgroundRes(R.id.btnState, R.mipmap.friend_special)
            }
            //头像
            Glide.with(mContext).load(entity.avatar).placeholder(R.mipmap.default_user_avt).into(helper.getView<ImageView>(R.id.ivAvatar))
        }
        // Taps on btnState and ivAvatar go to whatever item child click listener the owning screen
        // sets.
        helper.addOnClickListener(R.id.btnState,R.id.ivAvatar)
    }


}

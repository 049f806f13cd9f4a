/*
 * Binds one friend-request row for MessageActivity: a name or masked phone, the request time, a
 * gender icon, an avatar, and either action buttons or a result label. The status field decides
 * the lower part. Status 1 shows the llState block, and statuses 2 to 4 hide it and show tvResult
 * with fixed text. The activity changes status to 2 or 3 after a request is handled and then
 * rebinds the row through this method.
 */
package com.brivono.palm.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brivono.palm.R
import com.brivono.palm.entity.FriendNoticeEntity

class MessageAdapter : BaseQuickAdapter<FriendNoticeEntity, BaseViewHolder>(R.layout.item_message){

    override fun convert(helper: BaseViewHolder, entity: FriendNoticeEntity?) {
        entity?.let {
            if (entity.name.isNullOrEmpty()) {
                // 无昵称时显示打码后的手机号
                val phone = entity.phone?.let { number ->
                    number.take(3) + "*****" + number.takeLast(3)
                }
                helper.setText(R.id.tvName,phone)
            }else{
                helper.setText(R.id.tvName,entity.name)
            }
            //申请时间
            helper.setText(R.id.tvDesc,entity.updated_at)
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
            //1审核  2忽略  3同意  4已解除
            when(entity.status){
                1->{
                    helper.setGone(R.id.llState,true)
                    helper.setGone(R.id.tvResult,false)
                }
                2->{
                    helper.setGone(R.id.llState,false)
                    helper.setGone(R.id.tvResult,true)
                    helper.setText(R.id.tvResult,"已忽略")
                }
                3->{
                    helper.setGone(R.id.llState,false)
                    helper.setGone(R.id.tvResult,true)
                    helper.setText(R.id.tvResult,"已同意")
                }
                4->{
                    helper.setGone(R.id.llState,false)
                    helper.setGone(R.id.tvResult,true)
                    helper.setText(R.id.tvResult,"已解除")
                }
            }

            Glide.with(mContext).load(entity.avatar).placeholder(R.mipmap.default_user_avt).into(helper.getView<ImageView>(R.id.ivAvatar))
        }
        // MessageActivity handles btnConfirm and btnIgnore taps and has no case for ivAvatar.
        helper.addOnClickListener(R.id.ivAvatar,R.id.btnConfirm,R.id.btnIgnore)
    }

}

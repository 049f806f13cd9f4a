/*
 * Renders each requested Android permission name as a row with an icon, a short title and a reason
 * text. It is driven by a plain list of permission strings, and each row picks its content by
 * matching the string against known constants.
 */
package com.brivono.palm.ui.adapter

import android.Manifest
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brivono.palm.R

class PermissionRequestAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_permission_request){

    override fun convert(helper: BaseViewHolder, item: String?) {

        item?.let {
            // BaseViewHolder setters return the holder, which lets each branch chain its three
            // calls.
            when(it) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> {
                    helper.setImageResource(R.id.iv_icon,R.mipmap.permission_location)
                        .setText(R.id.tv_name,"位置")
                        .setText(R.id.tv_desc,"为您推荐更多精彩内容")
                }
                Manifest.permission.READ_PHONE_STATE->{
                    helper.setImageResource(R.id.iv_icon,R.mipmap.permission_phone_state)
                        .setText(R.id.tv_name,"设备信息")
                        .setText(R.id.tv_desc,"判断设备信息，保障您的手机安全")
                }
                // Read and write storage share one appearance, so a list holding both shows two
                // identical rows.
                Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE->{
                    helper.setImageResource(R.id.iv_icon,R.mipmap.permission_storage)
                        .setText(R.id.tv_name,"储存")
                        .setText(R.id.tv_desc,"为您提供精确的掌心定位、清理服务")
                }
                else -> {}
            }
        }
    }
}

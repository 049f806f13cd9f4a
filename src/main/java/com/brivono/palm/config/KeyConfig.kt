/*
 * Holds app-wide key, token and WeChat settings in one mutable singleton.
 */
package com.brivono.palm.config

object KeyConfig{
    var appKey="YOUR_APP_KEY"
    val secretKey = "YOUR_APP_SECRET"
    var token:String?=null
    var wxAppId="YOUR_WX_APP_ID"
    var wxSecret=""
}

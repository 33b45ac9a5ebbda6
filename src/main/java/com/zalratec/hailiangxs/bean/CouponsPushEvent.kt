package com.zalratec.hailiangxs.bean

/**
 * 收到优惠券推送
 */
class CouponsPushEvent(val createTime: String)

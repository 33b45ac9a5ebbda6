package com.zalratec.hailiangxs.bean

/**
 * 礼品码兑换
 */
class GiftConvertResp : BaseBean()

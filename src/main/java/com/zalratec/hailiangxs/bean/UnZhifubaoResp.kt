package com.zalratec.hailiangxs.bean

/**
 * 支付宝解约
 */
class UnZhifubaoResp : BaseBean()

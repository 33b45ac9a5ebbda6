package com.zalratec.hailiangxs.bean

/**
 * 交易记录
 */
class WalletRecordResp : BaseBean()

package com.zalratec.hailiangxs.bean

/**
 * 阅读时长奖励
 */
class ReadRewardResp : BaseBean()

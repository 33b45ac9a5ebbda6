package com.zalratec.hailiangxs.bean

/**
 * 激励视频开始或结束
 */
class RewardVideoEvent(val startOrEnd: Boolean)

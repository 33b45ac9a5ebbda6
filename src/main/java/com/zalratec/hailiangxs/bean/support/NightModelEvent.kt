package com.zalratec.hailiangxs.bean.support

/**
 * 日间/夜间模式切换
 */
class NightModelEvent(val isNight: Boolean)

package com.zalratec.hailiangxs.bean

/**
 * Where a tap on an ad went down and up, for the click report.
 */
class ShiYuClickBean(val downX: Float, val downY: Float, val upX: Float, val upY: Float)

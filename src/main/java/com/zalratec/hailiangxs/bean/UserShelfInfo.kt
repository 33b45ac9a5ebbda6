package com.zalratec.hailiangxs.bean

/**
 * 同步个人书架的请求体
 */
class UserShelfInfo

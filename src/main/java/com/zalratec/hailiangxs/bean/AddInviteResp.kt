package com.zalratec.hailiangxs.bean

/**
 * 填写邀请码
 */
class AddInviteResp : BaseBean()

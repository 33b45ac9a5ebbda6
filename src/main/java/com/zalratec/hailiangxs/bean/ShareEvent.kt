/*
 * Pairs a share platform name with its ShareParams, both reassignable, in one event.
 */
package com.zalratec.hailiangxs.bean

import cn.jiguang.share.android.api.ShareParams

class ShareEvent(var platName: String, var params: ShareParams)

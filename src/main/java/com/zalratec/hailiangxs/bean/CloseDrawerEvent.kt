package com.zalratec.hailiangxs.bean

    // 关闭侧滑
class CloseDrawerEvent()

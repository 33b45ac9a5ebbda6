package com.zalratec.hailiangxs.bean

    // 关闭阅读器页面
class CloseBookReadEvent()

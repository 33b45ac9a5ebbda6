package com.zalratec.hailiangxs.bean

// 通知开启成功
class OpenPushSuccessEvent {
}

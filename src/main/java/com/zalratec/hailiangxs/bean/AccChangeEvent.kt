package com.zalratec.hailiangxs.bean

/*用户身份变动时通知事件*/
class AccChangeEvent

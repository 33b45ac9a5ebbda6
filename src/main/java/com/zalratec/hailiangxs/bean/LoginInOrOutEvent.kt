package com.zalratec.hailiangxs.bean

// 登陆或者退出登陆
class LoginInOrOutEvent(val isLogin:Boolean) {
}

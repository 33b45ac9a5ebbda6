package com.zalratec.hailiangxs.bean

//标记分类界面是否可刷新
class FenLeiRefreshEvent()

package com.zalratec.hailiangxs.bean

/**
 * 报错时选择的章节来源
 */
class Xpath

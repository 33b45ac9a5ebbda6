package com.zalratec.hailiangxs.bean

/**
 * <pre>
 *    remark: 关闭所有界面
 * </pre>
 */
class finshActivity

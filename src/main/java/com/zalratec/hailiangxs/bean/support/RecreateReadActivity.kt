package com.zalratec.hailiangxs.bean.support

/**
 * 重建阅读页; carries no data.
 */
class RecreateReadActivity

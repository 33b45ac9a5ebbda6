/*
 * Declares a class with no fields or members; only its type carries meaning.
 */
package com.zalratec.hailiangxs.bean

class PreLoadFeedEvent // 预加载feed流

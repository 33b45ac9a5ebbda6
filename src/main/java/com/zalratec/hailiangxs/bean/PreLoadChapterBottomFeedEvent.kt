/*
 * Declares a class with no fields or members; only its type carries meaning.
 */
package com.zalratec.hailiangxs.bean

class PreLoadChapterBottomFeedEvent // 预加载章节底bottom部feed流

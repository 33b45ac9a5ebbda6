/*
 * Maps ad placement names to string position IDs. Most IDs follow pos_N, and the numbering skips
 * 22, 27 and 28, so an ID's number is not a contiguous index.
 */
package com.zalratec.hailiangxs.bean

class AdPostion {
    /**
     * The companion object holds the const values, so Kotlin reads them as AdPostion.SPLASH and
     * Java sees them as static fields.
     */
    companion object {
        const val SPLASH = "pos_1" // 开屏广告位
        const val SJ_LIST = "pos_2" // 书架页-列表广告位
        const val SJ_GRID = "pos_3" // 书架页-网格广告位
        /**
         * These four IDs use an sj_ prefix instead of pos_, and no comment gives their placement.
         */
        const val SJ_12 = "sj_12"
        const val SJ_5 = "sj_5"
        const val SJ_6 = "sj_6"
        const val SJ_7 = "sj_7"
        const val MINE_BANNER = "pos_4" // 用户中心-banner广告位
        const val SC_FEED = "pos_5" // 书城页-feed广告位
        const val RANK_FEED = "pos_6" // 排行页-feed广告位
        const val CATA_FEED = "pos_7" // 分类页-feed广告位
        const val READ_FEED = "pos_8" // 阅读页-feed广告位
        const val READ_BOTTOM_FEED = "pos_9" // 阅读页底部-feed广告位
        const val DETAIL_BANNER = "pos_10" // 详情页-banner广告位
        const val READ_BANNER = "pos_11" // 阅读页-banner广告位
        const val READ_END_MORE = "pos_12" // 阅读页-末尾更多广告位
        const val VIDEO_SIGN = "pos_13" // 激励视频-签到
        const val LISTEN_BANNER = "pos_14" // 听书-banner广告位
        const val VIDEO_LISTEN_BOOK = "pos_15" // 激励视频-听书
        const val VIDEO_READ_REST = "pos_16" //激励视频-阅读休息
        const val VIDEO_CHAPTER_CACHE = "pos_17" //激励视频-章节缓存
        const val SJ_BANNER = "pos_18" // 书架页-banner广告位
        const val VIDEO_REWARD_CHAPTER_CENTER = "pos_19" //激励视频-章节中间
        const val VIDEO_REWARD_CHAPTER_END = "pos_20" //激励视频-章节末尾
        const val VIDEO_FULI = "pos_21" //激励视频-福利
        /**
         * No pos_22 constant exists, so the IDs jump from 21 to 23.
         */
        const val SEARCH_RESULT = "pos_23" //搜索结果广告
        const val APP_EXIT = "pos_24" //退出软件
        const val VIDEO_CHAPTER_SHOW = "pos_25" //激励视频-章节展示
        const val NEW_VIP="pos_26"//新会员弹窗
        const val SHAKE="pos_29" //摇一摇
    }
}

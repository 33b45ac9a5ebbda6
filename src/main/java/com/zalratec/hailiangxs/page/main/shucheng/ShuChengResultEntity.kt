package com.zalratec.hailiangxs.page.main.shucheng

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zalratec.hailiangxs.bean.BlockBean
import com.zalratec.hailiangxs.bean.Books
import com.zalratec.hailiangxs.bean.ShuChengResult

/**
 * A row of the book store page. ShuChengFragment fills it under one set of names and
 * ShuChengAdapter reads it under another; the second set below reads the same fields.
 */
class ShuChengResultEntity(private val mItemType: Int) : MultiItemEntity {

    /**
     * Row types. The fragment names them by what the row holds, the adapter by its layout; both
     * give the same numbers. Rows built from a server module keep its code (ScrollListenerUtils
     * compares with them).
     */
    object ItemType {
        /**
         * 1 to 30 are server module codes; 101 to 113 are rows the app adds itself (titles,
         * footer, book cells, ads), above the module range.
         */
        const val BANNER = 1 //焦点图
        const val NEW_BOOKS = 2 //新书速递
        const val BEST_SELLER = 3 //畅销
        const val GUESS_LIKE = 8 //猜你喜欢
        const val EDITOR_RECOMMEND = 12 //编辑推荐
        const val AUTHOR = 13 //作者个人
        const val TOPIC = 16 //专题
        const val LOTTERY = 18 //抽奖
        const val SINGLE_COLUMN = 26 //单列
        const val CATEGORY_TOP_IMAGE = 28 //分类 上图下文
        const val CATEGORY_LEFT_IMAGE = 29 //分类 左图右文
        const val PROP_BLOCK = 30 //道具
        const val TITLE = 101
        const val CHANGE_TITLE = 102 //换一换标题
        const val VIP_FREE_TITLE = 103 //会员限免标题
        const val EXCLUSIVE_HEADER = 104 //女生独家
        const val EXCLUSIVE_BOTTOM = 105 //女生独家结尾
        const val FOOTER = 106
        const val FULL_WIDTH_BOOK = 107 //一行一个
        const val HALF_WIDTH_BOOK = 108 //一行两个
        const val DOUBLE_COLUMN_BOOK = 109 //一行两个，带排名
        const val THIRD_WIDTH_BOOK = 110 //一行三个
        const val QUARTER_WIDTH_BOOK = 111 //一行四个
        const val QUARTER_WIDTH_INTRO_BOOK = 112 //一行四个，带简介
        const val AD = 113

        /**
         * Java reaches these as ItemType.banner() without INSTANCE. The names don't match the
         * constants (read() is NEW_BOOKS, like() is AUTHOR), so compare row types by value.
         */
        @JvmStatic
        fun banner() = BANNER

        @JvmStatic
        fun read() = NEW_BOOKS

        @JvmStatic
        fun rank() = BEST_SELLER

        @JvmStatic
        fun commend() = GUESS_LIKE

        @JvmStatic
        fun editor() = EDITOR_RECOMMEND

        @JvmStatic
        fun like() = AUTHOR

        @JvmStatic
        fun bookInfo1() = TOPIC

        @JvmStatic
        fun vip() = LOTTERY

        @JvmStatic
        fun titleRecycle() = SINGLE_COLUMN

        @JvmStatic
        fun tab() = CATEGORY_TOP_IMAGE

        @JvmStatic
        fun bookInfoCommend3() = CATEGORY_LEFT_IMAGE

        @JvmStatic
        fun bookInfoRank2() = PROP_BLOCK

        @JvmStatic
        fun title() = TITLE

        @JvmStatic
        fun titleChange() = CHANGE_TITLE

        @JvmStatic
        fun vipFreeTitle() = VIP_FREE_TITLE

        @JvmStatic
        fun titleCommend() = EXCLUSIVE_HEADER

        @JvmStatic
        fun more() = EXCLUSIVE_BOTTOM

        @JvmStatic
        fun footerBottomLine() = FOOTER

        @JvmStatic
        fun bookInfo() = FULL_WIDTH_BOOK

        @JvmStatic
        fun bookSmall() = HALF_WIDTH_BOOK

        @JvmStatic
        fun bookTop() = DOUBLE_COLUMN_BOOK

        @JvmStatic
        fun bookInfo3() = THIRD_WIDTH_BOOK

        @JvmStatic
        fun bookInfo4() = QUARTER_WIDTH_BOOK

        @JvmStatic
        fun bookInfo4Top() = QUARTER_WIDTH_INTRO_BOOK

        @JvmStatic
        fun ad() = AD
    }

    var moduleName: String? = null
    /**
     * The module code, exposed to the adapter as moduleId.
     */
    var type: Int = 0 //栏目的 module 代码
    var typeId: Int = 0
    var numType: Int = 0 //1 显示在追人数
    /**
     * Empty by default rather than null, so blockPosition is never null.
     */
    var statisticsId: String = ""
    var rightTitle: String? = null
    /**
     * Exposed to the adapter as showMore.
     */
    var rightType: Int = 0 //0 无右侧入口 2 换一换
    var isTitle: Boolean = false
    var position: Int = 0
    var book: Books.Book? = null
    var blocks: List<BlockBean>? = null
    var block: BlockBean? = null
    var shuChengResult: ShuChengResult? = null
    var expireTime: Long = 0
    var content: String? = null
    var showRank: Boolean = true
    /**
     * Exposed to the adapter as showFreeTag.
     */
    var showLabel: Boolean = true
    var showDivider: Boolean = false
    var ad: TTFeedAd? = null
    /**
     * Cleared once the ad's first click, or first show, has been logged.
     */
    var needClickLog: Boolean = true
    var needShowLog: Boolean = true
    var isExposed: Boolean = false

    // The adapter's names for the fields above.
    val title: String? get() = moduleName
    /**
     * Read-only views of the fields above; writes go through the fragment's names, and a change
     * shows under both.
     */
    val moduleId: Int get() = type
    val showHot: Int get() = numType
    val showMore: Int get() = rightType
    val moreText: String? get() = rightTitle
    val showFreeTag: Boolean get() = showLabel
    /**
     * blockPosition is statisticsId under another name.
     */
    val blockPosition: String get() = statisticsId
    val blockList: List<BlockBean>? get() = blocks
    val blockBean: BlockBean? get() = block
    val scResult: ShuChengResult? get() = shuChengResult
    val expire_time: Long get() = expireTime

    /**
     * Fixed at construction; compare with the ItemType constants.
     */
    override fun getItemType(): Int = mItemType
}

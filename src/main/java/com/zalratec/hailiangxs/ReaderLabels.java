/*
 * Holds only public static final String constants grouped by screen: splash, main tabs, bookshelf,
 * search, book store, category, rank, profile, book detail, reader, and miscellaneous actions.
 * There are no methods and no state. Each value is a compile-time constant, so Java copies it into
 * every class that reads it. Changing a value therefore takes effect only in classes that are
 * recompiled. Several constants share identical text, so a consumer that sees only the string
 * cannot tell which constant produced it.
 */
package com.zalratec.hailiangxs;

/**
 * Label strings for page and click events.
 */
public class ReaderLabels {

    // 开屏页
    public static final String SPLASH_PAGE = "开屏页";
    /**
     * The three gender choices are separate values from PREFER_MALE and PREFER_FEMALE further
     * down, even though the wording is close.
     */
    public static final String SPLASH_CHOOSE_GENDER = "选择男女";
    public static final String SPLASH_CHOOSE_MALE = "选择男";
    public static final String SPLASH_CHOOSE_FEMALE = "选择女";
    public static final String SPLASH_SKIP = "跳过";

    // 主界面 底部 Tab
    public static final String MAIN_BOTTOM_TAB = "底部Tab";
    /**
     * The tab labels are bare nouns with no page prefix, so TAB_GAME and GAME hold the same text.
     */
    public static final String TAB_BOOK_STORE = "书城";
    public static final String TAB_BOOKSHELF = "书架";
    public static final String TAB_WELFARE = "福利";
    public static final String TAB_MINE = "我的";
    public static final String TAB_CATEGORY = "分类";
    public static final String TAB_RANK = "排行";
    public static final String TAB_GAME = "游戏";
    public static final String TAB_HOME = "首页";

    // 书架页
    public static final String BOOKSHELF_PAGE = "书架页";
    /**
     * This value is a leading substring of BOOKSHELF_SEARCH_BUTTON, so a prefix or contains match
     * on it also matches the button label.
     */
    public static final String BOOKSHELF_SEARCH = "书架搜索";
    public static final String BOOKSHELF_SEARCH_BUTTON = "书架搜索按钮";
    public static final String BOOKSHELF_MORE = "书架更多";
    /**
     * This has the same text as MINE_SIGN_IN. Identical string literals are interned to one
     * object, so neither equals nor == can distinguish them.
     */
    public static final String SIGN_IN = "签到";
    public static final String RECOMMEND_CLICK = "推荐点击";
    public static final String BOOKSHELF_BOOK_CLICK = "点击书架书籍";
    public static final String BOOKSHELF_COVER_MODE = "封面模式";
    public static final String BOOKSHELF_LIST_MODE = "列表模式";
    /**
     * The rank labels use a hyphenated path, page then subject, unlike the plain click labels
     * above them.
     */
    public static final String BOOKSHELF_BOOK_RANK = "书架-书架书籍排行";
    public static final String BOOKSHELF_RECOMMEND_RANK = "书架-推荐书籍排行";
    public static final String BOOKSHELF_ADD_RANK = "书架-加入书架书籍排行";
    public static final String BOOKSHELF_REMOVE_RANK = "书架-移除书架书籍排行";
    public static final String BOOKSHELF_READ_HISTORY = "书架阅读历史";

    // 搜索页
    public static final String SEARCH_PAGE = "搜索页";
    /**
     * The search labels all start with "搜索-", so a prefix of that form selects this group but not
     * SEARCH_PAGE.
     */
    public static final String SEARCH_KEYWORD = "搜索-关键词";
    public static final String SEARCH_NO_RESULT = "搜索-无结果";
    public static final String SEARCH_FIRST_NOT_EXACT = "搜索-首条无精确命中";
    public static final String SEARCH_HOT_RANK = "搜索-热门搜索书籍排行";
    public static final String SEARCH_DIRECT_RANK = "搜索-直接搜索排行";

    // 书城页
    public static final String BOOK_STORE_PAGE = "书城页";
    /**
     * As on the bookshelf, this value is a leading substring of BOOK_STORE_SEARCH_BUTTON.
     */
    public static final String BOOK_STORE_SEARCH = "书城搜索";
    public static final String BOOK_STORE_SEARCH_BUTTON = "书城搜索按钮";
    public static final String BACK_TO_TOP = "返回顶部";
    public static final String EDIT_CHANNEL = "编辑频道";
    /**
     * The channel labels nest up to three levels, for example store, then edit channel, then add.
     * BOOK_STORE_CHANNEL is therefore a prefix of the section-click and book-click labels, but not
     * of the add and remove labels.
     */
    public static final String BOOK_STORE_CHANNEL_ADD = "书城-编辑频道-添加";
    public static final String BOOK_STORE_CHANNEL_REMOVE = "书城-编辑频道-移除";
    public static final String BOOK_STORE_CHANNEL = "书城-频道";
    public static final String BOOK_STORE_CHANNEL_SECTION_CLICK = "书城-频道-各栏目点击";
    public static final String BOOK_STORE_CHANNEL_BOOK_CLICK = "书城-频道-栏目各书籍点击";

    // 分类页
    public static final String CATEGORY_PAGE = "分类页";
    /**
     * This has the same text as RANK_MALE and RANK_MALE_TAB, and the female constants match in the
     * same way. Only the constant name tells category from rank.
     */
    public static final String CATEGORY_MALE = "男生";
    public static final String CATEGORY_FEMALE = "女生";
    public static final String CATEGORY_MALE_ITEM_CLICK = "分类-男生各分类点击";
    public static final String CATEGORY_FEMALE_ITEM_CLICK = "分类-女生各分类点击";

    // 排行页
    public static final String RANK_PAGE = "排行页";
    public static final String RANK_MALE = "男生";
    public static final String RANK_FEMALE = "女生";

    // 我的页
    public static final String MINE_PAGE = "我的页";
    public static final String MINE_PROFILE_CLICK = "个人信息点击";
    public static final String MINE_LOGIN_CLICK = "登录点击";
    public static final String MINE_PHONE_LOGIN = "手机号登录";
    public static final String MINE_QQ_LOGIN = "QQ登录";
    public static final String MINE_WECHAT_LOGIN = "微信登录";
    public static final String MINE_POINTS_MALL_CLICK = "积分商城点击";
    public static final String MINE_READ_HISTORY_CLICK = "阅读历史点击";
    public static final String MINE_SHARE_CLICK = "分享点击";
    public static final String SHARE_WECHAT = "微信分享";
    public static final String SHARE_MOMENTS = "朋友圈分享";
    public static final String SHARE_QQ = "QQ分享";
    public static final String SHARE_QZONE = "QQ空间分享";
    public static final String MINE_FEEDBACK_CLICK = "意见反馈点击";
    public static final String MINE_WRITE_FEEDBACK_CLICK = "写反馈点击";
    public static final String MINE_CONTACT_SERVICE_CLICK = "联系客服点击";
    public static final String MINE_SETTINGS_CLICK = "设置点击";
    public static final String MINE_GIFT_CODE_REDEEM = "礼包码-兑换";
    public static final String MINE_GIFT_CODE = "礼包码";
    /**
     * This is identical to SIGN_IN, so an event from the profile page and one from the bookshelf
     * carry the same label.
     */
    public static final String MINE_SIGN_IN = "签到";

    // 偏好
    public static final String PREFER_FEMALE = "偏好女";
    /**
     * Unlike the splash gender labels, these describe a stored preference rather than a click.
     */
    public static final String PREFER_MALE = "偏好男";

    // 书籍详情页
    public static final String BOOK_DETAIL_PAGE = "书籍详情页";
    public static final String GUESS_YOU_LIKE_EXPOSURE = "猜你喜欢曝光";
    public static final String GUESS_YOU_LIKE_CLICK = "猜你喜欢点击";
    public static final String GUESS_YOU_LIKE_REFRESH = "猜你喜欢换一换";
    public static final String EVERYONE_READING_EXPOSURE = "大家都在看曝光";
    public static final String EVERYONE_READING_CLICK = "大家都在看点击";
    public static final String EVERYONE_READING_REFRESH = "大家都在看换一换";
    public static final String BOOK_SHARE = "书籍分享";

    // 阅读页
    public static final String READ_PAGE = "阅读页";
    public static final String READ_ADD_BOOKMARK = "添加书签";
    public static final String READ_REMOVE_BOOKMARK = "移除书签";
    public static final String READ_BACK = "返回上一级";
    public static final String READ_MORE = "更多";
    public static final String READ_LISTEN = "听书";
    /**
     * This starts with "阅读-", while the cache rank labels below start with "阅读页-". A prefix match
     * on this value does not reach them.
     */
    public static final String READ_CACHE = "阅读-功能-缓存";
    public static final String READ_SETTINGS = "设置";
    public static final String READ_REFRESH = "刷新";
    public static final String READ_CATALOG = "目录";
    public static final String READ_REPORT_ERROR = "报错";
    public static final String READ_MORE_SETTINGS = "更多设置";
    public static final String READ_POINTS = "阅读积分";
    public static final String READ_DAY_MODE = "日间模式";
    public static final String READ_NIGHT_MODE = "夜间模式";

    // 阅读页 翻页效果
    public static final String PAGE_TURN_NEWSPAPER = "翻页效果报纸";
    /**
     * Each page-turn label is the shared text "翻页效果" followed by a mode name, so a prefix match on
     * that text selects all five modes.
     */
    public static final String PAGE_TURN_SIMULATION = "翻页效果仿真";
    public static final String PAGE_TURN_SCROLL = "翻页效果滚屏";
    public static final String PAGE_TURN_UP_DOWN = "翻页效果上下";
    public static final String PAGE_TURN_NONE = "翻页效果无";

    // 阅读页 缓存排行
    public static final String READ_CACHE_50_RANK = "阅读页-功能-缓存-缓存50章书籍排行";
    public static final String READ_CACHE_100_RANK = "阅读页-功能-缓存-缓存100章书籍排行";
    public static final String READ_PAGE_RANK = "阅读页排行";
    public static final String BOOK_DETAIL_RANK = "书籍详情页排行";
    /**
     * This duplicates RANK_MALE earlier in the file.
     */
    public static final String RANK_MALE_TAB = "男生";
    public static final String RANK_FEMALE_TAB = "女生";

    // 其他
    public static final String VIDEO_AD = "视频广告";
    public static final String ENTER_BACKGROUND = "进入后台";
    /**
     * This and ENTER_BACKGROUND are lifecycle labels with no page prefix.
     */
    public static final String NORMAL_EXIT = "正常退出";
    public static final String COUPON_LIST_PAGE = "优惠券列表页面";
    public static final String RECHARGE_COINS = "充值书币";
    public static final String VIP_BENEFITS = "会员权益";
    public static final String SHAKE = "摇一摇";
    /**
     * This is the same text as TAB_GAME; the two launch labels after it are distinct.
     */
    public static final String GAME = "游戏";
    public static final String LAUNCH_GAME_CENTER = "启动游戏中心";
    public static final String LAUNCH_MINI_GAME = "启动小游戏";

}

/*
 * Stores the app's settings, the signed-in user's identity and cached server responses as
 * key/value entries in the PrefsProvider stores (prefs, altPrefs, mainCache, pushCache), and keeps
 * two whole maps in a "pzzs_prefs" SharedPreferences file. Objects are written as JSON by a new
 * Gson on each call and parsed again on each read, so nothing is held in memory beyond the
 * constants. When nothing is stored, readers return different things: some a new empty bean, some
 * an empty list, some null, so a caller must check each method. Many keys are built at call time
 * by appending an id, mode, index, date or the current user id to a base key, so a getter finds
 * data only when it is called with the same arguments its setter used.
 */
package com.zalratec.hailiangxs.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zalratec.hailiangxs.XsApp;
import com.zalratec.hailiangxs.bean.BannerResp;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.BookRecommendResp;
import com.zalratec.hailiangxs.bean.BookTypeResp;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyChapterBean;
import com.zalratec.hailiangxs.bean.CateMode2Resp;
import com.zalratec.hailiangxs.bean.CateRankResp;
import com.zalratec.hailiangxs.bean.ConfigResp;
import com.zalratec.hailiangxs.bean.LastLoginInfo;
import com.zalratec.hailiangxs.bean.LoginBean;
import com.zalratec.hailiangxs.bean.MyChannelResp;
import com.zalratec.hailiangxs.bean.ShuChengResp;
import com.zalratec.hailiangxs.bean.SysInitBean;
import com.zalratec.hailiangxs.bean.UserInfoResp;
import com.zalratec.hailiangxs.bean.WeekReadtimelenResp;
import com.zalratec.hailiangxs.bean.WordsResp;
import com.zalratec.hailiangxs.utils.PrefsProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class AppCache {
    /**
     * These type ids are plain strings, and typeIdThreeAlt and typeIdThree hold the same value
     * "3", so a comparison with either one matches the same id.
     */
    public static final String typeIdZero = "0";
    public static final String typeIdThreeAlt = "3";
    public static final String typeIdTwo = "2";
    public static final String typeIdThree = "3";
    public static final String typeIdFour = "4";

    /**
     * These are base key names. Several are joined with a suffix where they are used, so one base
     * key can hold many entries; for example mallBannerKey with type 2 becomes
     * "CACHE_MALL_BANNER2".
     */
    private static final String speakSpeedKey = "BD_SPEAK_SPEED";
    private static final String speakVoiceNameKey = "BD_SPEAK_VOICE_NAME";
    private static final String eyeShieldKey = "EYE_SHIELD";
    private static final String keepScreenOnKey = "KEEP_SCREEN_ON";
    private static final String nightModelKey = "NIGHT_MODEL";
    private static final String lineSpaceRatioKey = "LINE_SPACE_RATIO";
    private static final String readFontKey = "READ_FONT";
    private static final String screenRotationLockKey = "SCREEN_ROTATION_LOCK";
    private static final String shelfModeKey = "SHELF_MODE";
    private static final String bookSortTypeKey = "BOOK_SORT_TYPE";
    private static final String settingNotifyKey = "SETTING_NOTIFY";
    private static final String feedbackNotifyKey = "FEEDBACK_NOTIFY";
    private static final String buyChapterKey = "buyChapter";
    private static final String sysInitKey = "cache_sys_init";
    private static final String configKey = "CONFIG";
    private static final String lastLoginKey = "LASTLOGIN";
    private static final String loginInfoKey = "LOGININFO";
    private static final String bookRecommendKey = "BOOK_RECOMMEND";
    private static final String mallBannerKey = "CACHE_MALL_BANNER";
    private static final String bookChapterKey = "CACHE_BOOK_CHAPTER";
    private static final String shuchengTypeKey = "CACHE_SHUCHENG_TYPE";
    private static final String shuchengTitleTypeKey = "CACHE_SHUCHENG_TITLE_TYPE";
    private static final String categoryTypeKey = "CACHE_FENLEI_TYPE";
    private static final String categoryTitleTypeKey = "CACHE_FENLEI_TITLE_TYPE";
    private static final String shujiaBooksKey = "cache_shujia_book";
    private static final String lastBookKey = "cache_last_book";
    // 上次上报打开错误章节的时间
    private static final String lastReportWrongChapterTimeKey = "LAST_REPORT_WRONG_CHAPTER_TIME";
    private static final String searchHistoryKey = "SEARCH_HISTORY";
    private static final String searchHotKey = "SEARCH_HOT";
    private static final String bookReadChapterKey = "BOOK_READ_CHAPTER";
    // 广告索引
    private static final String adIndexKey = "AD_INDEX";
    private static final String userTokenKey = "USER_TOKEN";
    private static final String userIdKey = "USER_ID";
    private static final String userNameKey = "USER_NAME";
    private static final String userAliasKey = "USER_ALIAS";
    private static final String userVipKey = "USER_VIP";
    private static final String shareImgKey = "SHARE_IMG";
    private static final String userAgreementKey = "USER_AGREEMENT";
    private static final String userInfoKey = "USERINFO";
    /**
     * Appended to the user id that UserManager returns, so user 42 gets the key "42_AUTO_BUY" and
     * auto-buy is kept separately for each user.
     */
    private static final String autoBuySuffix = "_AUTO_BUY";
    private static final String flipStyleKey = "FLIP_STYLE";
    private static final String huaweiTokenKey = "HUAWEI_TOKEN";
    // 阅读时间缓存
    private static final String readTimeKey = "READTIME";
    private static final String userBookBalanceKey = "USER_BOOK_BALANCE";
    // 上传log日志的时间key
    private static final String logUploadTimeKey = "LOG_UPLOAD_TIME";
    // 是否允许发送消息通知
    private static final String postMessageKey = "POST_MESSAGE";
    private static final String localShujiaPushTimeKey = "LOCAL_SHUJIA_PUSH_TIME";
    private static final String shujiaRecommendKey ="SHUJIA_RECOMMEND";
    /**
     * Page-flip styles 1 to 5. getFlipStyle falls back to flipStyleOne when no style has been
     * saved.
     */
    public static final int flipStyleOne = 1;
    public static final int flipStyleTwo = 2;
    public static final int flipStyleThree = 3;
    public static final int flipStyleFour = 4;
    public static final int flipStyleFive = 5;
    private static final String jpushMsgKey = "JPUSH_MSG";
    private static final String readBookHistoryKey = "Read_Book_HISTORY";

    private static final String pushCacheKey = "pzzs_push_cache";

    private static final String bookRecommendClickKey = "BOOK_RECOMMEND_CLICK";

    private static final String totalVideoNumKey = "TOTAL_VIDEO_NUM";

    private static final String cateSexKey = "CATE_SEX";
    public static final int optionOne = 1;
    public static final int optionTwo = 2;

    // alt
    public static List<Books.ShuJiaRecommendBook> getShujiaRecommendBooks() {
        // Both a missing entry and JSON that fails to parse come out as a new empty ArrayList,
        // because the catch swallows the parse error, so callers never receive null from this
        // method.
        List<Books.ShuJiaRecommendBook> list = null;
        try {
            String json = PrefsProvider.altPrefs.getString(shujiaRecommendKey,"");
            if (!TextUtils.isEmpty(json)) {
                list = new Gson().fromJson(json, new TypeToken<List<Books.ShuJiaRecommendBook>>() {
                }.getType());
            }
        } catch (Exception e) {
        }

        return list == null ? new ArrayList<Books.ShuJiaRecommendBook>() : list;
    }

    public static void saveShujiaRecommend(List<Books.ShuJiaRecommendBook> books) {
        // Replaces the whole stored list. A null list is written as the JSON text "null", which
        // Gson reads back as null, and the getter then turns that into an empty list.
        PrefsProvider.altPrefs.setString(shujiaRecommendKey, new Gson().toJson(books));
    }

    /**
     * 讲话速度
     */
    public static int getSpeakSpeed() {
        // Returns speed 5 until setSpeakSpeed stores another value.
        return PrefsProvider.altPrefs.getInt(speakSpeedKey, 5);
    }

    public static String getSpeakVoiceName() {
        return PrefsProvider.altPrefs.getString(speakVoiceNameKey, "3");
    }

    /**
     * Returns null, not an empty bean, when nothing is cached. There is no try here, so malformed
     * JSON makes Gson throw to the caller.
     */
    public static SysInitBean getSysInit() {
        String json = PrefsProvider.mainCache.readString(sysInitKey);
        if (TextUtils.isEmpty(json))
            return null;
        SysInitBean sysInit = new Gson().fromJson(json, SysInitBean.class);
        return sysInit;
    }

    /**
     * Formats the current time as zero-padded year-month-day in the device's default time zone.
     * getReadCount and setReadCount use it to build a per-day key, so that counter starts under a
     * new key after local midnight.
     */
    private static String getTodayDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String now = formatter.format(date);
        return now;
    }

    public static boolean isUserAgreed() {
        // Defaults to true, so the user counts as having agreed until clearUserAgreement stores
        // false.
        return PrefsProvider.mainCache.getBoolean(userAgreementKey, true);
    }

    public static String getUserAlias() {
        return PrefsProvider.altPrefs.readString(userAliasKey);
    }

    public static int getCoinBalance() {
        // The key is the base name followed by the current user id, so user 42 reads
        // "USER_BOOK_BALANCE42". setUserBookBalance builds the same key, which keeps the balances
        // of different users apart.
        return PrefsProvider.altPrefs.getInt(userBookBalanceKey + getUserId(), 0);
    }

    public static UserInfoResp.UserInfo getUserInfo() {
        // Returns a new empty UserInfo instead of null when nothing is stored, so callers can read
        // its fields without a null check.
        String json = PrefsProvider.altPrefs.readString(userInfoKey);
        if (TextUtils.isEmpty(json))
            return new UserInfoResp.UserInfo();
        return new Gson().fromJson(json, UserInfoResp.UserInfo.class);
    }

    public static String getUserName() {
        return PrefsProvider.altPrefs.readString(userNameKey);
    }

    public static String getUserToken() {
        return PrefsProvider.altPrefs.readString(userTokenKey);
    }

    public static Long getUserId() {
        return PrefsProvider.altPrefs.readLong(userIdKey);
    }

    public static int getUserVip() {
        return PrefsProvider.altPrefs.readInt(userVipKey);
    }

    public static boolean isCateSexSet() {
        // -1 is the default in getCateSex, so any stored value, including 0, counts as set.
        return getCateSex() != -1;
    }

    public static boolean isAutoBuy() {
        // The key comes from UserManager's user id, not from getUserId. It defaults to true, so
        // auto-buy stays on until setAutoBuy stores false for that same user.
        return PrefsProvider.altPrefs
                .getBoolean(UserManager.INSTANCE.getUserId() + autoBuySuffix, true);
    }

    /**
     * @return Whether eye shield is enabled or not.
     */
    public static boolean isEyeShield() {
        // The display settings live in the prefs store. Eye shield and night mode default to off,
        // while keep-screen-on and the portrait lock default to on.
        return PrefsProvider.prefs.getBoolean(eyeShieldKey, false);
    }

    /**
     * @return Whether keep screen on is enabled or not.
     */
    public static boolean isScreenAlwaysOn() {
        return PrefsProvider.prefs.getBoolean(keepScreenOnKey, true);
    }

    public static boolean isNightMode() {
        return PrefsProvider.prefs.getBoolean(nightModelKey, false);
    }

    public static boolean isPostMessage() {
        // Message notifications count as allowed until setPostMessage stores false.
        return PrefsProvider.altPrefs.getBoolean(postMessageKey, true);
    }

    public final static boolean isLockPortrait() {
        return PrefsProvider.prefs.getBoolean(screenRotationLockKey, true);
    }

    public static void clearShujiaBooks() {
        PrefsProvider.mainCache.remove(shujiaBooksKey);
    }

    public static void clearUserAgreement() {
        // Stores false instead of removing the key, because removing it would bring back the
        // default true in isUserAgreed.
        PrefsProvider.mainCache.setBoolean(userAgreementKey, false);
    }

    public static void saveSysInit(SysInitBean bean) {
        PrefsProvider.mainCache.setString(sysInitKey, new Gson().toJson(bean));
    }

    public static void setEyeShield(boolean isEyeShield) {
        PrefsProvider.prefs.setBoolean(eyeShieldKey, isEyeShield);
    }

    public static void setKeepScreenOn(boolean isKeepScreenOn) {
        PrefsProvider.prefs.setBoolean(keepScreenOnKey, isKeepScreenOn);
    }

    public static void setNightMode(boolean isNightModel) {
        PrefsProvider.prefs.setBoolean(nightModelKey, isNightModel);
    }

    public static void setPostMessage(boolean postMessage) {
        PrefsProvider.altPrefs.setBoolean(postMessageKey, postMessage);
    }

    public final static void setScreenRotationLock(boolean isLocked) {
        PrefsProvider.prefs.setBoolean(screenRotationLockKey, isLocked);
    }

    /**
     * Returns null when no config is saved, unlike most bean readers here, which return an empty
     * instance.
     */
    public static ConfigResp.ConfigWrapper getConfig() {
        String jsonDta = PrefsProvider.altPrefs.readString(configKey);

        if (TextUtils.isEmpty(jsonDta)) {
            return null;
        } else {
            return new Gson().fromJson(jsonDta, ConfigResp.ConfigWrapper.class);
        }
    }

    public static void setShelfMode(String shelfMode) {
        PrefsProvider.altPrefs.setString(shelfModeKey, shelfMode);
    }

    public final static int getFlipStyle() {
        // Values are meant to be one of the flipStyle constants, but setFlipStyle stores any int
        // without checking it.
        return PrefsProvider.prefs.getInt(flipStyleKey, flipStyleOne);
    }

    /**
     * 保存用户别名
     */
    public static void setUserAlias(String alias) {
        PrefsProvider.altPrefs.setString(userAliasKey, alias);
    }

    public static void setUserName(String name) {
        PrefsProvider.altPrefs.setString(userNameKey, name);
    }

    public static void setUserToken(String token) {
        PrefsProvider.altPrefs.setString(userTokenKey, token);
    }

    public static void setBookSortType(int newSortType) {
        PrefsProvider.prefs.setInt(bookSortTypeKey, newSortType);
    }

    public static void setCateSex(int cateSex) {
        PrefsProvider.altPrefs.setInt(cateSexKey, cateSex);
    }

    public final static void setFlipStyle(int newPageFlip) {
        PrefsProvider.prefs.setInt(flipStyleKey, newPageFlip);
    }

    public static String getJpushMsg() {
        return PrefsProvider.mainCache.readString(jpushMsgKey);
    }

    public static String getReadFont() {
        return PrefsProvider.altPrefs.readString(readFontKey);
    }

    public static void setUserBookBalance(int balance) {
        // Builds the same per-user key as getCoinBalance. If the user id changes between a write
        // and a read, the balance is read from another key.
        PrefsProvider.altPrefs.setInt(userBookBalanceKey + getUserId(), balance);
    }

    // prefs
    public static List<String> getSearchHistory() {
        // Gson turns a List type into a mutable ArrayList, so addSearchHistory and
        // removeSearchHistory can edit the list they get. clearSearchHistory's empty string also
        // comes back here as an empty list.
        String json = PrefsProvider.prefs.readString(searchHistoryKey);
        List<String> list = TextUtils.isEmpty(json) ? new ArrayList<String>()
                : new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return list;
    }

    public static WordsResp getSearchHot() {
        // Returns null when no hot words have been cached.
        String json = PrefsProvider.prefs.readString(searchHotKey);
        if (TextUtils.isEmpty(json))
            return null;
        return new Gson().fromJson(json, WordsResp.class);
    }

    public static boolean isSettingNotify() {
        return PrefsProvider.mainCache.getBoolean(settingNotifyKey, true);
    }

    // main
    public static String getShareImg() {
        return PrefsProvider.mainCache.readString(shareImgKey);
    }

    public static String getShelfMode() {
        // Uses "list" as the shelf mode until setShelfMode stores another value.
        return PrefsProvider.altPrefs.getString(shelfModeKey, "list");
    }

    public static MyChannelResp getShuchengTitleType() {
        // Returns a new empty MyChannelResp instead of null when nothing is cached.
        String json = PrefsProvider.mainCache.readString(shuchengTitleTypeKey);
        if (TextUtils.isEmpty(json))
            return new MyChannelResp();
        return new Gson().fromJson(json, MyChannelResp.class);
    }

    public static List<Books.Book> getShujiaBooks() {
        // Returns null when nothing is stored, unlike the search-history reader, so callers must
        // check the result for null.
        String json = PrefsProvider.mainCache.readString(shujiaBooksKey);
        if (TextUtils.isEmpty(json))
            return null;
        List<Books.Book> list = new Gson().fromJson(json, new TypeToken<List<Books.Book>>() {
        }.getType());
        return list;
    }

    public static int getPushCache() {
        return PrefsProvider.pushCache.getInt(pushCacheKey, 0);
    }

    public static void saveSearchHot(WordsResp words) {
        PrefsProvider.prefs.setString(searchHotKey,
                new Gson().toJson(words));
    }

    public static void removeSearchHistory(String history) {
        // Removes only the first equal entry and then rewrites the whole list, even when nothing
        // changed. One removal is enough because addSearchHistory never stores a word twice.
        List<String> lst = getSearchHistory();
        if (lst.contains(history))
            lst.remove(history);

        PrefsProvider.prefs.setString(searchHistoryKey,
                new Gson().toJson(lst));
    }

    public static BookTypeResp getCategoryType(int mode, int sex) {
        // The key is the base name followed directly by mode and then sex, with no separator, so
        // mode 1 and sex 2 read "CACHE_FENLEI_TYPE12", the key saveCategoryType writes for the
        // same pair.
        String json = PrefsProvider.mainCache
                .readString(categoryTypeKey + mode + sex);
        if (TextUtils.isEmpty(json))
            return new BookTypeResp();
        return new Gson().fromJson(json, BookTypeResp.class);
    }

    public static int getBookSortType() {
        return PrefsProvider.prefs.getInt(bookSortTypeKey, 1);
    }

    public static void setJpushMsg(String msg) {
        PrefsProvider.mainCache.setString(jpushMsgKey, msg);
    }

    public static int getCateSex() {
        // -1 is the marker for "never chosen", and isCateSexSet tests for it.
        return PrefsProvider.altPrefs.getInt(cateSexKey, -1);
    }

    public static CateMode2Resp getCateMode2() {
        // categoryType2Key is declared further down. It is a static final constant holding a
        // literal, so its place in the class does not affect this read.
        String json = PrefsProvider.mainCache.readString(categoryType2Key);
        if (TextUtils.isEmpty(json))
            return new CateMode2Resp();
        return new Gson().fromJson(json, CateMode2Resp.class);

    }

    public static void setSpeakVoiceName(String voiceName) {
        PrefsProvider.altPrefs.setString(speakVoiceNameKey, voiceName);
    }

    private static final String categoryType2Key = "CACHE_FENLEI_TYPE2";

    public static String getHuaweiToken() {
        // Returns an empty string, not null, when no token has been stored.
        return PrefsProvider.mainCache.getString(huaweiTokenKey, "");
    }

    public static LastLoginInfo getLastLoginInfo() {
        // Returns a new empty LastLoginInfo when nothing is saved.
        String json = PrefsProvider.altPrefs.readString(lastLoginKey);
        if (TextUtils.isEmpty(json))
            return new LastLoginInfo();
        return new Gson().fromJson(json, LastLoginInfo.class);
    }

    public static long getLastFeedbackTime() {
        return PrefsProvider.altPrefs.readLong(lastReportWrongChapterTimeKey);
    }

    public static float getLineSpace() {
        // Uses a line-space ratio of 0.9 until setLineSpaceRatio stores another value.
        return PrefsProvider.altPrefs.getFloat(lineSpaceRatioKey, 0.9f);
    }

    public static final Long getLocalShujiaPushTime() {
        return PrefsProvider.mainCache.readLong(localShujiaPushTimeKey);
    }

    public static LoginBean getLoginInfo() {
        String json = PrefsProvider.altPrefs.readString(loginInfoKey);
        if (TextUtils.isEmpty(json))
            return new LoginBean();
        return new Gson().fromJson(json, LoginBean.class);
    }

    public static void setPushCache(int cache) {
        PrefsProvider.pushCache.setInt(pushCacheKey, cache);
    }

    public static void setSpeakSpeed(int speed) {
        PrefsProvider.altPrefs.setInt(speakSpeedKey, speed);
    }

    public static WeekReadtimelenResp.WeekReadtimelen getWeekReadtime() {
        // The key is the base name followed by UserManager's current user id, so each user has
        // their own weekly reading time. It returns null when nothing has been saved for this
        // user.
        String json = PrefsProvider.altPrefs.readString(readTimeKey + UserManager.INSTANCE.getUserId());
        if (TextUtils.isEmpty(json))
            return null;
        return new Gson().fromJson(json, WeekReadtimelenResp.WeekReadtimelen.class);
    }

    public static void clearSearchHistory() {
        // Writes an empty string instead of removing the key. getSearchHistory treats that as an
        // empty list.
        PrefsProvider.prefs.setString(searchHistoryKey, "");
    }

    public static CateRankResp getCategoryTitle(int mode, int sex) {
        // Uses the same mode-then-sex key as saveCategoryTitle, and returns an empty CateRankResp
        // when nothing is cached.
        String json = PrefsProvider.mainCache
                .readString(categoryTitleTypeKey + mode + sex);
        if (TextUtils.isEmpty(json))
            return new CateRankResp();
        return new Gson().fromJson(json, CateRankResp.class);
    }

    public static Books.Book getLastBook() {
        // Returns null when no last book has been saved.
        String json = PrefsProvider.mainCache.readString(lastBookKey);
        if (TextUtils.isEmpty(json))
            return null;
        return new Gson().fromJson(json, Books.Book.class);
    }

    public static void setReadFont(String readFont) {
        PrefsProvider.altPrefs.setString(readFontKey, readFont);
    }

    public static int getReadCount(int bookId) {
        // A non-zero bookId reads that book's counter, so book 7 reads "TOTAL_VIDEO_NUM7". bookId
        // 0 reads a counter keyed by today's date instead, so that count starts fresh each day.
        if (bookId != 0)
            return PrefsProvider.mainCache.readInt(totalVideoNumKey + bookId);
        else
            return PrefsProvider.mainCache.readInt(
                    totalVideoNumKey + getTodayDate());
    }

    public static boolean isBookRecommended(int bookId) {
        // The store is one comma-terminated string of ids, such as "5,12,", and each id is looked
        // up between commas, so 2 is not found inside 12.
        return ("," + getBookRecommendClick()).contains("," + bookId + ",");
    }

    public static void markBookRecommended(int bookId) {
        // Skips ids that are already present and appends the id followed by a comma, keeping the
        // comma-terminated form that isBookRecommended searches. An empty store with id 7 becomes
        // "7,".
        if (!isBookRecommended(bookId)) {
            String recommend = getBookRecommendClick() + bookId + ",";
            PrefsProvider.mainCache.setString(bookRecommendClickKey, recommend);
        }
    }

    public static void addSearchHistory(String word) {
        // Moves a repeated word to the front instead of adding it twice. With 20 entries already
        // stored, inserting at index 0 makes 21, and removing index 20 drops the oldest, so at
        // most 20 entries are kept.
        List<String> lst = getSearchHistory();
        if (lst.contains(word))
            lst.remove(word);

        lst.add(0, word);
        if (lst.size() > 20)
            lst.remove(20);

        PrefsProvider.prefs.setString(searchHistoryKey,
                new Gson().toJson(lst));
    }

    public static Long getLogUploadTime(int type) {
        // There is one upload time per type, and it is 0 when logs of that type have never been
        // uploaded.
        return PrefsProvider.mainCache.getLong(logUploadTimeKey + type, 0L);
    }

    public static BannerResp getMallBanner(int type) {
        // There is one banner cache per type, and an empty BannerResp is returned when that type
        // has nothing cached.
        String json = PrefsProvider.mainCache.readString(mallBannerKey + type);
        if (TextUtils.isEmpty(json))
            return new BannerResp();
        return new Gson().fromJson(json, BannerResp.class);
    }

    public static String getReadBookHistory(int id) {
        // Reads the value setLastChapterName wrote under the same id, and returns "" when there is
        // none.
        return PrefsProvider.prefs.getString(readBookHistoryKey + id, "");
    }

    public static BuyChapterBean getBuyChapter(String chapterId) {
        // Reads a single entry from mainCache under buyChapterKey plus the chapter id. This is
        // separate from the whole map that saveBuyChapters writes to the "pzzs_prefs" file.
        String json = PrefsProvider.mainCache.readString(buyChapterKey + chapterId);
        if (TextUtils.isEmpty(json))
            return new BuyChapterBean();
        return new Gson().fromJson(json, BuyChapterBean.class);
    }

    public static boolean isFeedbackNotify(int index) {
        // Keeps one flag per index, and it defaults to false until setFeedbackNotify stores true.
        return PrefsProvider.mainCache.getBoolean(feedbackNotifyKey + index, false);
    }

    public static ShuChengResp getShuchengType(int index) {
        // saveShuchengType names its argument mode, but it builds the same base-plus-number key,
        // so the same number must be used to read the entry back.
        String json = PrefsProvider.mainCache
                .readString(shuchengTypeKey + index);
        if (TextUtils.isEmpty(json))
            return new ShuChengResp();
        return new Gson().fromJson(json, ShuChengResp.class);
    }

    public static void setAdIndex(int adIndex) {
        // getAdIndex reads this value back and returns 0 when nothing has been stored.
        PrefsProvider.mainCache.setInt(adIndexKey, adIndex);
    }

    public static void setHuaweiToken(String token) {
        PrefsProvider.mainCache.setString(huaweiTokenKey, token);
    }

    /**
     * Must mirror getReadCount: bookId 0 writes today's per-day counter and any other id
     * writes that book's counter.
     */
    public static void setReadCount(int bookId, int totalVideoNum) {
        if (bookId != 0)
            PrefsProvider.mainCache.setInt(totalVideoNumKey + bookId,
                    totalVideoNum);
        else
            PrefsProvider.mainCache.setInt(
                    totalVideoNumKey + getTodayDate(), totalVideoNum);
    }

    public static void setUserVip(int vip) {
        PrefsProvider.altPrefs.setInt(userVipKey, vip);
    }

    public static void setLocalShujiaPushTime(long localShujiaPushTime) {
        PrefsProvider.mainCache.setLong(localShujiaPushTimeKey, localShujiaPushTime);
    }

    /**
     * 加载推荐的相关书籍
     */
    public static List<Books.Book> getRelatedBooks(int position) {
        // Reads the cached recommendation for this position. When none is cached, getBookRecommend
        // returns a new empty BookRecommendResp, so the result then depends on that bean's default
        // fields.
        return getBookRecommend(position).getResult().getBook_rel_list();
    }

    public static void setShareImg(String shareImg) {
        PrefsProvider.mainCache.setString(shareImgKey, shareImg);
    }

    public static BookChapterBean getBookChapter(int bookid, int chapterid) {
        // Book 3 and chapter 15 give "CACHE_BOOK_CHAPTER3chapter_id15". saveBookChapter takes the
        // ids as strings but builds the same text, so the ints here must match the digits used
        // there.
        String json = PrefsProvider.mainCache.readString(
                bookChapterKey + bookid + "chapter_id" + chapterid);
        if (TextUtils.isEmpty(json))
            return new BookChapterBean();
        return new Gson().fromJson(json, BookChapterBean.class);
    }

    public static void setSettingNotify(boolean settingNotify) {
        PrefsProvider.mainCache.setBoolean(settingNotifyKey, settingNotify);
    }

    public static String getBookRecommendClick() {
        // The value is a comma-terminated list of ids, and it is "" until the first call to
        // markBookRecommended.
        return PrefsProvider.mainCache
                .getString(bookRecommendClickKey, "");
    }

    public static void setLastChapterName(int id, String read) {
        // Writes to the key that getReadBookHistory reads for the same id.
        PrefsProvider.prefs.setString(readBookHistoryKey + id, read);
    }

    public static BookRecommendResp getBookRecommend(int position) {
        // There is one recommendation cache per position, and an empty BookRecommendResp is
        // returned when the position has nothing cached.
        String json = PrefsProvider.mainCache.readString(
                bookRecommendKey + position);
        if (TextUtils.isEmpty(json))
            return new BookRecommendResp();
        return new Gson().fromJson(json, BookRecommendResp.class);
    }

    /**
     * 保存用户id
     */
    public static void setUserId(Long id) {
        PrefsProvider.altPrefs.setLong(userIdKey, id);
    }

    public static void setAutoBuy(boolean autoBuy) {
        // Must use the same UserManager user id as isAutoBuy, or the value is written under
        // another user's key.
        PrefsProvider.altPrefs
                .setBoolean(UserManager.INSTANCE.getUserId() + autoBuySuffix, autoBuy);
    }

    public static boolean saveRecognizeUserMap(HashMap<String, Books.Book> recognizeUserMap) {
        // Writes the whole map as one JSON string under "recognizeUserMap". apply() saves the
        // change in the background, so a true result only means serialization succeeded, not that
        // the data has reached disk. Even when serialization fails, apply() still runs with
        // whatever else is pending in the editor.
        SharedPreferences settings;
        boolean status = true;
        settings = XsApp.getInstance().getSharedPreferences(
                "pzzs_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        try {
            editor.putString("recognizeUserMap", gson.toJson(recognizeUserMap));
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        editor.apply();
        return status;
    }

    // 保存app config
    public static void saveConfig(ConfigResp.ConfigWrapper config) {
        // A null config is ignored, so the previously cached config stays in place.
        if (config == null)
            return;
        PrefsProvider.altPrefs.setString(configKey, new Gson().toJson(config));
    }

    public static void setLineSpaceRatio(float lineSpaceRatio) {
        PrefsProvider.altPrefs.setFloat(lineSpaceRatioKey, lineSpaceRatio);
    }

    public static void setLastFeedbackTime(long time) {
        // Saves the time of the last wrong-chapter report, which getLastFeedbackTime reads back.
        PrefsProvider.altPrefs.setLong(lastReportWrongChapterTimeKey, time);
    }

    public static void saveLoginInfo(LoginBean login) {
        PrefsProvider.altPrefs.setString(loginInfoKey,
                new Gson().toJson(login));
    }

    public static void saveUserInfo(UserInfoResp.UserInfo userInfo) {
        PrefsProvider.altPrefs.setString(userInfoKey,
                new Gson().toJson(userInfo));
    }

    public static void saveWeekReadtime(WeekReadtimelenResp.WeekReadtimelen weekReadtimelen) {
        // Builds the same per-user key as getWeekReadtime. If the signed-in user changes between
        // the save and the read, the reader looks at another user's key.
        PrefsProvider.altPrefs.setString(readTimeKey + UserManager.INSTANCE.getUserId(),
                new Gson().toJson(weekReadtimelen));
    }

    public static void saveLastLoginInfo(LastLoginInfo lastLogin) {
        PrefsProvider.altPrefs.setString(lastLoginKey,
                new Gson().toJson(lastLogin));
    }

    /**
     * Reads back the JSON that saveRecognizeUserMap wrote. When nothing is stored, getString
     * returns the "" default and an empty map comes back. Otherwise the text is parsed as a single
     * JSON object, and each member's value is turned into the given class under its original key.
     * Text that is not a JSON object, or a member that is not an object, makes the method throw.
     */
    public static HashMap<String, Books.Book> loadRecognizeUserMap(Class<Books.Book> type) {
        SharedPreferences settings;
        String json;
        HashMap<String, Books.Book> recognizeUserMap;
        settings = XsApp.getInstance().getSharedPreferences(
                "pzzs_prefs", Context.MODE_PRIVATE);
        json = settings.getString("recognizeUserMap", "");
        if (json == "") {
            recognizeUserMap = new HashMap<String, Books.Book>();
        } else {
            recognizeUserMap = new HashMap<String, Books.Book>();
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            Gson gson = new Gson();
            Set<Entry<String, JsonElement>> entrySet = obj.entrySet();
            for (Entry<String, JsonElement> entry : entrySet) {
                recognizeUserMap.put(entry.getKey(),
                        gson.fromJson((JsonObject) entry.getValue(), type));
            }
        }
        return recognizeUserMap;
    }

    public static void saveCategoryTitle(CateRankResp resp, int mode,
            int sex) {
        // Must use the same mode-then-sex key as getCategoryTitle, or the cached entry is never
        // found.
        PrefsProvider.mainCache.setString(categoryTitleTypeKey + mode + sex,
                new Gson().toJson(resp));
    }

    public static void saveCategoryType(BookTypeResp data, int mode, int sex) {
        // Writes the key that getCategoryType reads, for example "CACHE_FENLEI_TYPE12" for mode 1
        // and sex 2.
        PrefsProvider.mainCache.setString(categoryTypeKey + mode + sex,
                new Gson().toJson(data));
    }

    public static void saveCateMode2(CateMode2Resp bean) {
        // A single cache with no suffix, read back by getCateMode2.
        PrefsProvider.mainCache.setString(categoryType2Key,
                new Gson().toJson(bean));
    }

    public static void saveShuchengTitleType(MyChannelResp data) {
        // A single cache with no suffix, read back by getShuchengTitleType.
        PrefsProvider.mainCache.setString(shuchengTitleTypeKey,
                new Gson().toJson(data));
    }

    public static void saveShuchengType(ShuChengResp data, int mode) {
        // The mode argument becomes the key suffix that getShuchengType reads as its index.
        PrefsProvider.mainCache.setString(shuchengTypeKey + mode,
                new Gson().toJson(data));
    }

    public static void saveBookChapter(BookChapterBean bean, String id,
            String chapterId) {
        // The ids are given as strings, and they must hold the same digits that getBookChapter
        // later receives as ints.
        PrefsProvider.mainCache.setString(
                bookChapterKey + id + "chapter_id" + chapterId,
                new Gson().toJson(bean));
    }

    public static void saveMallBanner(BannerResp data, int type) {
        // The type suffix must match the one passed to getMallBanner.
        PrefsProvider.mainCache.setString(mallBannerKey + type,
                new Gson().toJson(data));
    }

    public static void saveShujiaBooks(List<Books.Book> books) {
        // Replaces the whole shelf list. clearShujiaBooks removes it again.
        PrefsProvider.mainCache.setString(shujiaBooksKey,
                new Gson().toJson(books));
    }

    /**
     * Unlike saveRecognizeUserMap, this uses commit(), which writes before returning, but commit's
     * own result is ignored. The returned flag only reports whether Gson serialized the map.
     */
    public static boolean saveBuyChapters(
            HashMap<String, BuyChapterBean> buyChapter) {
        SharedPreferences settings;
        boolean status = true;
        settings = XsApp.getInstance().getSharedPreferences(
                "pzzs_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson json = new Gson();
        try {
            editor.putString("buyChapter", json.toJson(buyChapter));
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
        }
        editor.commit();
        return status;
    }

    public static int getAdIndex() {
        // Returns 0 when setAdIndex has never been called.
        return PrefsProvider.mainCache.getInt(adIndexKey, 0);
    }

    /**
     * Works the same way as loadRecognizeUserMap: an empty default gives an empty map, and
     * otherwise each member of the stored JSON object is converted with the given class. Text that
     * is not an object, or a member value that is not an object, makes it throw.
     */
    public static HashMap<String, BuyChapterBean> loadBuyChapters(
            Class<BuyChapterBean> buyChapterBean) {
        SharedPreferences settings;
        String json;
        settings = XsApp.getInstance().getSharedPreferences(
                "pzzs_prefs", Context.MODE_PRIVATE);
        json = settings.getString("buyChapter", "");
        HashMap<String, BuyChapterBean> buyChapter = null;
        if (json == "") {
            buyChapter = new HashMap<String, BuyChapterBean>();
        } else {
            buyChapter = new HashMap<String, BuyChapterBean>();
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(json).getAsJsonObject();
            Gson gson = new Gson();
            Set<Entry<String, JsonElement>> entrySet = obj.entrySet();
            for (Entry<String, JsonElement> entry : entrySet) {
                buyChapter.put(entry.getKey(),
                        gson.fromJson((JsonObject) entry.getValue(), buyChapterBean));
            }
        }
        return buyChapter;
    }

    public static void saveBuyChapter(BuyChapterBean bean, String id) {
        // Writes the per-chapter entry that getBuyChapter reads with the same id.
        PrefsProvider.mainCache.setString(buyChapterKey + id,
                new Gson().toJson(bean));
    }

    public static void saveLastBook(Books.Book book) {
        // getLastBook reads this value back and returns null until it has been saved once.
        PrefsProvider.mainCache.setString(lastBookKey, new Gson().toJson(book));
    }

    public static void saveLogUploadTime(long time, int type) {
        // Stores one time per type, so uploads of different types are timed separately.
        PrefsProvider.mainCache.setLong(logUploadTimeKey + type, time);
    }

    public static void setFeedbackNotify(int nId, boolean hasNew) {
        // The nId argument becomes the same suffix that isFeedbackNotify reads as its index.
        PrefsProvider.mainCache.setBoolean(feedbackNotifyKey + nId, hasNew);
    }

    public static void addReadChapter(int bookid, int chapterId) {
        // Reads the stored list, adds the chapter only if it is missing, and writes the whole list
        // back. Because the int is boxed, contains compares values, so chapter 15 is recorded once
        // however often it is read.
        List<Integer> list = getReadChapters(bookid);
        if (!list.contains(chapterId))
            list.add(chapterId);

        PrefsProvider.mainCache.setString(bookReadChapterKey + bookid,
                new Gson().toJson(list));
    }

    public static List<Integer> getReadChapters(int bookid) {
        String json = PrefsProvider.mainCache.readString(bookReadChapterKey
                + bookid);
        // The TypeToken makes the elements Integer and not Gson's default number type, which lets
        // addReadChapter's contains check match boxed ints. It returns an empty list when nothing
        // is stored.
        List<Integer> list = TextUtils.isEmpty(json) ? new ArrayList<Integer>()
                : new Gson().fromJson(json,
                new TypeToken<List<Integer>>() {
                }.getType());
        return list;
    }

    public static void saveBookRecommend(BookRecommendResp data, int position) {
        // There is one recommendation cache per position, and getBookRecommend reads it back under
        // the same suffix.
        PrefsProvider.mainCache.setString(bookRecommendKey + position,
                new Gson().toJson(data));
    }

}

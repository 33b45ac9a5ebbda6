/*
 * Gives the app one static call per event type for broadcasting on the default EventBus, so a
 * sender needs neither to build the event object nor to hold a bus reference. Most methods build a
 * new event from their arguments; postUpgradeDownload and postUpgradeFail forward an event the
 * caller has already built. The class keeps no state of its own. Delivery follows EventBus rules:
 * each subscriber registered for the event's type receives it, and in the default posting thread
 * mode the handler runs on the caller's thread before post returns.
 */
package com.zalratec.hailiangxs.ad;

import com.zalratec.hailiangxs.bean.AccChangeEvent;
import com.zalratec.hailiangxs.bean.BookChapterBean;
import com.zalratec.hailiangxs.bean.Books;
import com.zalratec.hailiangxs.bean.BuyChapterSuccessEvent;
import com.zalratec.hailiangxs.bean.ChangeBlockEvent;
import com.zalratec.hailiangxs.bean.ChangeBookEvent;
import com.zalratec.hailiangxs.bean.ChangeCatalogStatusEvent;
import com.zalratec.hailiangxs.bean.ChangeKillTimeEvent;
import com.zalratec.hailiangxs.bean.ChangeKillTimeWithShuChengEvent;
import com.zalratec.hailiangxs.bean.ChangeScPageEvent;
import com.zalratec.hailiangxs.bean.ChannelBean;
import com.zalratec.hailiangxs.bean.ChapterCacheEvent;
import com.zalratec.hailiangxs.bean.CloseDrawerEvent;
import com.zalratec.hailiangxs.bean.CouponsPushEvent;
import com.zalratec.hailiangxs.bean.FeedBackFlagEvent;
import com.zalratec.hailiangxs.bean.FontDownloadEvent;
import com.zalratec.hailiangxs.bean.LoginInOrOutEvent;
import com.zalratec.hailiangxs.bean.OpenVipEvent;
import com.zalratec.hailiangxs.bean.PaySuccessEvent;
import com.zalratec.hailiangxs.bean.PushBean;
import com.zalratec.hailiangxs.bean.PushMessageEvent;
import com.zalratec.hailiangxs.bean.RefreshCoinEvent;
import com.zalratec.hailiangxs.bean.RefreshCollectionListEvent;
import com.zalratec.hailiangxs.bean.ShareSuccessEvent;
import com.zalratec.hailiangxs.bean.ShowChapterAdEvent;
import com.zalratec.hailiangxs.bean.ShowVipEvent;
import com.zalratec.hailiangxs.bean.UpdateShuJiaEvent;
import com.zalratec.hailiangxs.bean.UpdateTabEvent;
import com.zalratec.hailiangxs.bean.UpgradeDownloadEvent;
import com.zalratec.hailiangxs.bean.UpgradeFailEvent;
import com.zalratec.hailiangxs.bean.support.RecreateReadActivity;
import com.zalratec.hailiangxs.bean.support.RefreshCommentEvent;
import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import common.base.annotation.FieldNotNull;

public class EventPoster {
    /**
     * Posts the caller's own event object rather than a new one; postUpgradeFail does the same
     * with its argument.
     */
    public static void postUpgradeDownload(UpgradeDownloadEvent event){
        EventBus.getDefault().post(event);
    }
    /**
     * justOpen travels unchanged inside the OpenVipEvent, and subscribers decide what it means.
     */
    public static void postOpenVip(boolean justOpen){
        EventBus.getDefault().post(new OpenVipEvent(justOpen));
    }
    public static void postChangeKillTime(){
        EventBus.getDefault().post(new ChangeKillTimeEvent());
    }
    public static void postCloseDrawer(){
        EventBus.getDefault().post(new CloseDrawerEvent());
    }
    public static void postPaySuccess(){
        EventBus.getDefault().post(new PaySuccessEvent());
    }
    public static void postRecreateReadActivity(){
        EventBus.getDefault().post(new RecreateReadActivity());
    }
    public static void postRefreshCoin(){
        EventBus.getDefault().post(new RefreshCoinEvent());
    }
    public static void postShareSuccess(){
        EventBus.getDefault().post(new ShareSuccessEvent());
    }
    public static void postUpdateShuJia(){
        EventBus.getDefault().post(new UpdateShuJiaEvent());
    }
    public static void postRefreshCollectionList(){
        EventBus.getDefault().post(new RefreshCollectionListEvent());
    }
    public static void postUpgradeFail(UpgradeFailEvent failEvent){
        EventBus.getDefault().post(failEvent);
    }
    /**
     * totalNum is carried unchanged in a RefreshCommentEvent.
     */
    public static void postRefreshComment(int totalNum){
        EventBus.getDefault().post(new RefreshCommentEvent(totalNum));
    }
    /**
     * The posted type is ShowChapterAdEvent, despite the method name, so subscribers must listen
     * for that class; index is passed along as it is.
     */
    public static void postVideoAdEvent(int index){
        EventBus.getDefault().post(new ShowChapterAdEvent(index));
    }
    /**
     * Each call posts a separate FontDownloadEvent, so a download that reports progress several
     * times produces one event per report.
     */
    public static void postFontDownload(String name,int progress){
        EventBus.getDefault().post(new FontDownloadEvent(name,progress));
    }
    public static void postBuyChapterSuccess(){
        EventBus.getDefault().post(new BuyChapterSuccessEvent());
    }
    public static void postLoginInOrOut(boolean isLogin){
        EventBus.getDefault().post(new LoginInOrOutEvent(isLogin));
    }
    public static void postAccChange(){
        EventBus.getDefault().post(new AccChangeEvent());
    }
    /**
     * Packs the book id, chapter id and status into one ChangeCatalogStatusEvent, in that order.
     */
    public static void postChangeCatalogStatus(int bookId ,int chapterId ,int status){
        EventBus.getDefault().post(new ChangeCatalogStatusEvent(bookId,chapterId,status));
    }
    public static void postChangeScPage(int page){
        EventBus.getDefault().post(new ChangeScPageEvent(page));
    }
    public static void postFeedBackFlag(int feedId,boolean flag){
        EventBus.getDefault().post(new FeedBackFlagEvent(feedId,flag));
    }
    public static void postChangeBook(int sex,int sub,String title){
        EventBus.getDefault().post(new ChangeBookEvent(sex,sub,title));
    }
    /**
     * Posts a ChangeBlockEvent holding the result and position; subscribers must listen for that
     * class, not a title-named type.
     */
    public static void postSelectTitle(ShuChengResultEntity result ,int position){
        EventBus.getDefault().post(new ChangeBlockEvent(result,position));
    }
    public static void postChangeKillTimeWithShuCheng(ShuChengResultEntity result ){
        EventBus.getDefault().post(new ChangeKillTimeWithShuChengEvent(result));
    }
    public static void postUpdateTab(List<ChannelBean> results){
        EventBus.getDefault().post(new UpdateTabEvent(results));
    }
    /**
     * Posts a ShowVipEvent carrying the book, the chapter and the showLuckySign flag; subscribers
     * listen for that type.
     */
    public static void postChapterLockEvent(Books.Book b, BookChapterBean ct,boolean showLuckySign){
        EventBus.getDefault().post(new ShowVipEvent(b,ct,showLuckySign));
    }
    public static void postChapterCache(String catalogNum,boolean isSuccess){
        EventBus.getDefault().post(new ChapterCacheEvent(catalogNum,isSuccess));
    }
    public static void postCouponsPush(String createTime){
        EventBus.getDefault().post(new CouponsPushEvent(createTime));
    }
    /**
     * This method does no null check of its own before wrapping pushBean in a PushMessageEvent.
     */
    public static void postPushMessage(@FieldNotNull PushBean pushBean){
        EventBus.getDefault().post(new PushMessageEvent(pushBean));
    }
}

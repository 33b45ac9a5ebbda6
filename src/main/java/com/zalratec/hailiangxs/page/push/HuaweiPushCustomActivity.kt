/*
 * Reads push parameters from the data URI of the Intent that started this loading screen, builds a
 * PushBean from them and passes it to PushUtils to dispatch and open. configViews runs this once
 * the views are set up, and onNewIntent runs it again for each later Intent, so one instance can
 * handle several pushes. While the app's isFirstPush flag is set, the bean is also saved on XsApp.
 */
package com.zalratec.hailiangxs.page.push

import android.content.Intent
import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.PushBean
import com.zalratec.hailiangxs.utils.DialogUtils
import com.zalratec.hailiangxs.utils.ImageUtils

/**
 * 此处用于 推送自定义动作
 * 配置自定义的Activity，此Activity接收到Intent后根据参数判断需要跳转的页面
 */

class HuaweiPushCustomActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.view_loading
    }

    override fun getPageName(): String {
        return "华为推送自定义动作"
    }

    override fun configViews() {
        ImageUtils.ImageLoader.loadGif(findViewById<ImageView>(R.id.mGifImg),R.mipmap.gif_transcoding)
        openAction()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // getContent reads the activity's intent, so it must be replaced first; without it, the
        // previous URI would be parsed again.
        setIntent(intent)
        openAction()
    }

    private fun openAction() {
        DialogUtils.num = 1
        LogUtils.i("----华为收到data------->${intent.data.toString()}")
        //解析Uri中的参数
        val type = getContent("type")
        val id = getContent("id")
        val push_title = getContent("push_title")
        val chapter_name = getContent("chapter_name")
        val name = getContent("name")
        val jump_url = getContent("jump_url")
        val jump_id = getContent("jump_id")
        val title = getContent("title")
        val content = getContent("content")
        val pic = getContent("pic")
        val chapter_id = getContent("chapter_id")
        val is_read = getContent("is_read")

        // An empty id, from a missing key or an empty value, becomes "0", e.g. a URI with only
        // type=1 gives id "0".
        val idOrZero = if(id != "") id else "0"
        val jumpIdOrZero = if(jump_id != "")jump_id else "0"
        val pushBean = PushBean(type,idOrZero,push_title,content,name,chapter_name,title,pic,jumpIdOrZero,chapter_id,is_read,jump_url)
        PushUtils.dispatchPush(pushBean)
        PushUtils.openNotification(this,pushBean)

        LogUtils.i("华为自定义动作 pushBean="+pushBean)

        // Only the first push handled while isFirstPush is set is kept on the app for later; every call
        // after that clears the flag, so later pushes are dispatched but not stored.
        if(XsApp.getInstance().isFirstPush){
            XsApp.getInstance().pushBean = pushBean
        }
        XsApp.getInstance().isFirstPush = false;
    }

    private fun getContent(key: String): String {
        var param = ""
        val url = intent.data.toString()
        // This is a plain substring test. For key "id" and a URI holding only chapter_id=5, it
        // passes, getQueryParameter("id") returns null, and the result is "".
        if(url.contains("$key=")){
            try {
                //获取URI中key对应的值
                param = intent.data.getQueryParameter(key)
            }catch (e:Exception){
                LogUtils.i("key获取不到东西")
            }
        }
        // A null query result ends up as "", so callers never see null.
        return param?:""
    }

    override fun initDatas() {
    }
}

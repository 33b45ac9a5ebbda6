/*
 * Offers an app upgrade described by an UpgradeBean and hands the download to DownloadDialog.
 * checkUpgrade compares the version_code in XsApp's init data with the installed version code. It
 * shows the dialog only when the server's code is greater; when forceCheck is set and nothing
 * newer exists, it shows a toast instead. The dialog registers with EventBus in onCreate and
 * unregisters in dismiss, so an UpgradeFailEvent posted while it is open closes it on the main
 * thread. A force_upgrade value of "1" hides the later button, blocks cancelling and keeps the
 * prompt open after the download starts.
 */
package com.zalratec.hailiangxs.upgrade

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.XsApp
import com.zalratec.hailiangxs.bean.UpgradeBean
import com.zalratec.hailiangxs.bean.UpgradeFailEvent
import com.zalratec.hailiangxs.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PromptDialog(context: Context, data: UpgradeBean) : Dialog(context), View.OnClickListener {

    var mCancelView: View? = null
    var mConfirmView: View? = null
    var mData: UpgradeBean = data

    /**
     * Unregistering here pairs with the registration in onCreate; the later button, the non-forced
     * update and the failure event all close through this override.
     */
    override fun dismiss() {
        EventBus.getDefault().unregister(this)
        super.dismiss()
    }

    override fun onClick(v: View?) {
        if (v === findViewById<View>(R.id.tvThink)) {
            dismiss()
        } else if (v === findViewById<View>(R.id.tvUpdate)) {
            // The download dialog treats the upgrade as forced only when force_upgrade is exactly
            // "1".
            val downloadDialog = DownloadDialog(context, mData.url, mData.force_upgrade == "1")
            downloadDialog.show()
            // Only an exact "0" dismisses here; with "1" the prompt stays open behind the download
            // dialog.
            if (mData.force_upgrade == "0") {
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_promptview)
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent)

        val lp = this.getWindow().getAttributes()
        // Dims the activity behind the transparent-background dialog to 40 percent.
        lp.dimAmount = 0.4f
        this.getWindow().setAttributes(lp)
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        findViewById<TextView>(R.id.tvUpdate).setOnClickListener(this)
        findViewById<TextView>(R.id.tvThink).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })


        // A forced upgrade removes the later button and ignores the back key; outside touches are
        // already ignored in both cases.
        if (mData.force_upgrade == "1") {
            setCancelable(false)
            findViewById<TextView>(R.id.tvThink).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvThink).visibility = View.VISIBLE
            setCancelable(true)
        }
        // Without text, the description keeps whatever the layout defines.
        if (!TextUtils.isEmpty(mData.text)) {
            findViewById<TextView>(R.id.tvDes).setText(mData.text)
        }
    }

    /**
     * Closing here also unregisters from EventBus, because the call goes through the dismiss
     * override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadFail(event: UpgradeFailEvent) {
        dismiss()
    }

    companion object UpgradeChecker {
        /**
         * @param forceCheck 是否强制检查，提示更新或者已经是最新版本状态
         */
        fun checkUpgrade(context: Context, forceCheck: Boolean) {
            try {
                val app: XsApp = XsApp.getInstance()
                val sysInit = app.sysInitBean
                // Missing init data or missing upgrade info ends the check silently, even when
                // forceCheck is set.
                if (sysInit != null) {
                    val upgradeData = sysInit.upgrade_info
                    if (upgradeData != null) {
                        // For example, server 12 against installed 11 shows the dialog, while 11
                        // against 11 falls through to the else branch.
                        if (upgradeData.version_code > XsApp.getInstance().versionCode) {
                            // 检测到新版本,提示升级
                            val dialog = PromptDialog(context, upgradeData)
                            dialog.show()
                        } else {
                            // 已经是最新版本
                            if (forceCheck) {
                                ToastUtils.showToast("已经是最新版本")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }
}

/*
 * Collects a feedback message, an optional contact and up to three pictures, then posts them with
 * the novel and chapter ids it was launched with. A picture starts from the add tile in the grid,
 * which opens a bottom menu. The menu leads to a camera or album permission check, then through
 * CropImageUtils to cropping and an upload. The upload callback appends the local path to imgList
 * and the server path to imgServiceList, then redraws the grid. These two lists stay
 * index-aligned: they grow together on upload and shrink together on delete, and submit sends the
 * server list as one string.
 */
package com.zalratec.hailiangxs.page.feedback

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.hailiangxs.BaseActivity
import com.zalratec.hailiangxs.R
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.bean.UserInfoResp
import com.zalratec.hailiangxs.commonViews.BottomDialog
import com.zalratec.hailiangxs.commonViews.TitleView
import com.zalratec.hailiangxs.net.ApiObserver
import com.zalratec.hailiangxs.utils.CropImageUtils
import com.zalratec.hailiangxs.utils.FunUtils
import com.zalratec.hailiangxs.utils.SpaceItemDecoration
import com.zalratec.hailiangxs.utils.ImageLoader
import java.io.File

class FeedbackActivity : BaseActivity(), BottomDialog.OnBottomMenuItemClickListener{

    companion object Factory {
        /**
         * Both ids default to 0, and submit reads them back with default 0, so general feedback
         * without a book sends "0" for each.
         */
        fun launch(context: Context, novels_id: Int = 0, chapters_id: Int = 0) {
            val intent = Intent(context, FeedbackActivity::class.java)
            intent.putExtra("novels_id", novels_id)
            intent.putExtra("chapters_id", chapters_id)
            context.startActivity(intent)
        }
    }

    /**
     * Request codes let onRequestPermissionsResult tell which permission prompt is answering.
     */
    val REQUEST_PERMISSION_ALBUM = 1
    val REQUEST_PERMISSION_CAMERA = 2
    var mImgAdapter: ImgAdapter = ImgAdapter()
    /**
     * Local file paths shown as thumbnails; entry i is the same picture as entry i of
     * imgServiceList.
     */
    val imgList = arrayListOf<String>()
    val imgServiceList = arrayListOf<String>()

    override fun getLayoutId(): Int  = R.layout.activity_feedback

    override fun getPageName(): String = "意见反馈页面"

    /**
     * Rebuilds the grid from a copy so the empty-string add tile never enters imgList. For
     * example, two pictures give three cells, the last being the add tile, and the counter reads
     * "2/3". Three pictures give three cells and no add tile.
     */
    private fun replaceImgData() {
        val list = ArrayList<String>()
        list.addAll(imgList)
        if (imgList.size < 3) {
            list.add("")
        } else {
            list.remove("")
        }
        mImgAdapter.replaceData(list)
        findViewById<TextView>(R.id.tv_img_num).text = imgList.size.toString() + "/3"
    }

    private fun submit() {
        // Blocks a second tap while the request is in flight; the observer callbacks turn clicks
        // back on.
        findViewById<TextView>(R.id.mSubmitView).isClickable = false
        val content = findViewById<EditText>(R.id.feedback_cotent).text.toString()
        val contact = findViewById<EditText>(R.id.feedback_phone).text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("反馈内容不能为空")
            return
        }

        val novels_id = intent.getIntExtra("novels_id", 0)
        val chapters_id = intent.getIntExtra("chapters_id", 0)
        val params: MutableMap<String, String> = HashMap()
        params["content"] = content
        params["contact"] = contact
        params["novels_id"] = novels_id.toString()
        params["chapters_id"] = chapters_id.toString()
        // Because each server path was stored wrapped in quotes, ArrayList.toString yields a list
        // such as ["a.jpg", "b.jpg"], or [] with no pictures.
        params["filepath"] = imgServiceList.toString()
        BookApiClient.getInstance().feedback(params).subscribe(object : ApiObserver<BaseBean?>() {
            override fun onSuccess(bean: BaseBean?) {
                super.onSuccess(bean)
                // Clickability is restored before finish so the button is re-enabled whatever the
                // result.
                findViewById<TextView>(R.id.mSubmitView).isClickable = true
                // The page closes after any reply, showing either a success toast or the server's
                // own message.
                if (FunUtils.isSuccess(bean?.code)) {
                    ToastUtils.showShort("提交成功")
                } else {
                    ToastUtils.showShort(bean?.message)
                }
                finish()
            }

            // With no reply the page stays open and the button can send again.
            override fun onFailure(error: String?) {
                findViewById<TextView>(R.id.mSubmitView).isClickable = true
            }
        })
    }

    override fun initDatas() {
        // Three columns fit the three-picture limit, so the full grid is one row.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
            SpaceItemDecoration(10f,
                10f,10f)
        )
        // The adapter must be bound before the first replaceImgData, which shows the lone add tile
        // and "0/3".
        mImgAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerView))
        replaceImgData()
    }

    /**
     * Camera and storage access are requested together, but the result handler checks only the
     * first grant, the camera one.
     */
    protected fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), REQUEST_PERMISSION_CAMERA
            )
        } else {
            CropImageUtils.getInstance().takePhoto(this)
        }
    }

    protected fun checkGalleryPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), REQUEST_PERMISSION_ALBUM
            )
        } else {
            CropImageUtils.getInstance().openAlbum(this)
        }
    }

    /**
     * Every activity result goes to CropImageUtils with a fresh listener, which sends photo, album
     * and crop outcomes to the matching callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        CropImageUtils.getInstance().onActivityResult(this, requestCode, resultCode, data, ImageResultListener(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // An empty grantResults array, as when the prompt is interrupted, counts as a denial
            // and shows the failure toast.
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImageUtils.getInstance().takePhoto(this)
            } else {
                ToastUtils.showShort("打开相机权限授予失败")
            }
        } else if (requestCode == REQUEST_PERMISSION_ALBUM) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImageUtils.getInstance().openAlbum(this)
            } else {
                ToastUtils.showShort("手机sd卡权限授予失败")
            }
        }

    }

    /**
     * A nested class, not an inner one, so it holds the activity explicitly. Photo and album
     * results both go on to cropping, and only the cropped file is uploaded.
     */
    class ImageResultListener(private val activity: FeedbackActivity) : CropImageUtils.OnResultListener {
        override fun takePhotoFinish( path: String?) {
            CropImageUtils.getInstance().cropPicture(activity, path)
        }

        // Upload the cropped picture and keep the returned server path
        override fun cropPictureFinish( path: String?) {
            // A null path or a missing file ends the flow silently, with nothing added to either
            // list.
            path ?: return
            val file = File(path)
            if(!file.exists()) return
            BookApiClient.getAltInstance().updateUserImg(file).subscribe(UploadCallback(path, this))
        }

        override fun selectPictureFinish( path: String?) {
            CropImageUtils.getInstance().cropPicture(activity, path)
        }

        /**
         * Keeps the local path of the picture being uploaded so it can be paired with the server
         * path in the reply.
         */
        class UploadCallback(private val path: String?, private val listener: ImageResultListener)
            : ApiObserver<UserInfoResp>(){
            override fun onSuccess(resp: UserInfoResp?) {
                if (FunUtils.isSuccess(resp?.code)) {
                    val headImg = resp?.result?.filepath
                    // Nothing is added unless the reply carries a file path, so the two lists
                    // never get out of step. path is non-null here because cropPictureFinish
                    // returned early on null.
                    if (headImg != null) {
                        listener.activity.imgServiceList.add("\"$headImg\"")
                        listener.activity.imgList.add(path!!)
                        listener.activity.replaceImgData()
                    }
                } else {
                    ToastUtils.showShort(resp?.message)
                }
            }

            override fun onFailure(error: String?) {
                ToastUtils.showShort("图片上传失败")
            }

            /**
             * Runs after success or failure, so the loading indicator is dismissed in both cases.
             */
            override fun onComplete(success: Boolean, resp: UserInfoResp?, error: Throwable?) {
                listener.activity.dismissLoading()
            }
        }
    }

    override fun configViews() {
        // The click runs only while the text watcher below has left the button clickable, that is,
        // while the message is not empty.
        findViewById<TextView>(R.id.mSubmitView).setOnClickListener {
            submit()

        }

        findViewById<TitleView>(R.id.mTitleBar).setOnClickLeftListener(object : TitleView.OnClickLeftListener {
            override fun onClick() {
                finish()
            }
        })

        findViewById<EditText>(R.id.feedback_cotent).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                                       count: Int) {
                // Clearing the message greys out the button and disables it, and typing turns it
                // green and enables it. So the button's look follows the message box.
                if (TextUtils.isEmpty(s)) {
                    findViewById<TextView>(R.id.mSubmitView).setBackgroundResource(R.drawable.shap_grey_status_5)
                    findViewById<TextView>(R.id.mSubmitView).setTextColor(resources.getColor(R.color._666666))
                    findViewById<TextView>(R.id.mSubmitView).isClickable = false
                } else {
                    findViewById<TextView>(R.id.mSubmitView).setBackgroundResource(R.drawable.shap_green_status_5)
                    findViewById<TextView>(R.id.mSubmitView).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.mSubmitView).isClickable = true
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

    }

    /**
     * Inner so the delete and add handlers can reach the activity's lists and act as its menu
     * listener.
     */
    inner class ImgAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_feedback_img){
        override fun convert(helper: BaseViewHolder, item: String) {
            val addLayout: RelativeLayout = helper.getView(R.id.addLayout)
            // An empty string marks the add tile that replaceImgData appends. Other items are
            // local paths loaded as thumbnails.
            if (item.isEmpty()) {
                addLayout.visibility = View.VISIBLE
                addLayout.setOnClickListener {
                    // The three ids are the menu entries; each tap goes to onBottomMenuItemClick
                    // below.
                    val dialog = BottomDialog(this@FeedbackActivity, R.layout.dialog_bottom_layout, intArrayOf(R.id.tv_open_phone, R.id.tv_open_gallery, R.id.tv_cancel))
                    dialog.setOnBottomMenuItemClickListener(this@FeedbackActivity)
                    dialog.show()
                }
            } else {
                addLayout.visibility = View.GONE
                val img: ImageView = helper.getView(R.id.iv_img)
                ImageLoader.loadImage(img, item)
                helper.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                    // The adapter position matches the imgList and imgServiceList index, because
                    // real images always come before the trailing placeholder.
                    imgList.removeAt(helper.adapterPosition)
                    imgServiceList.removeAt(helper.adapterPosition)
                    replaceImgData()
                }
            }
        }

    }

    //底部dialog的监听
    override fun onBottomMenuItemClick(dialog: BottomDialog?, view: View?) {
        // Camera and album entries go through their permission checks first. Only cancel dismisses
        // the dialog here.
        when (view?.id) {
            R.id.tv_open_phone -> checkCameraPermission()

            R.id.tv_open_gallery -> checkGalleryPermission()

            R.id.tv_cancel -> dialog?.dismiss()
        }
    }

}

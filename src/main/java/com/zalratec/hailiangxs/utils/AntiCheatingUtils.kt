/*
 * Checks whether the device's Android ID matches one saved earlier in a hidden text file at the
 * root of external storage, and reports the result and the device's root status to the server. The
 * first run writes the ID and later runs read it back and compare. Each return is preceded by
 * exactly one upload, with "1" for a mismatch and "0" otherwise.
 */
package com.zalratec.hailiangxs.utils

import android.os.Environment
import com.blankj.utilcode.util.DeviceUtils
import com.zalratec.hailiangxs.ad.UserManager
import com.zalratec.hailiangxs.api.BookApiClient
import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.HashMap

object AntiCheatingUtils {
    /**
     * 与上次不同返回1 否则0
     */
    fun checkCheating(): Int {
        val storageState = Environment.getExternalStorageState()

        // If storage is neither mounted nor built in, the file step is skipped and 0 is reported.
        if (storageState == Environment.MEDIA_MOUNTED ||
            !Environment.isExternalStorageRemovable()) {
            val rootDir = Environment.getExternalStorageDirectory().absolutePath

            // Because the path segment is empty, this is the storage root itself, so mkdir
            // normally has nothing to create.
            val directory = File(rootDir + File.separator + "")//设置路径
            if (!directory.exists()) {    //如果文件找不到，就需要创建新的文件了
                directory.mkdir()        //生成路径
            }
            val systemContent: File =
                File(
                    rootDir + File.separator + "" + File.separator +
                            ".system.txt"
                )

            if (systemContent.exists()) {             //当文档存在时读取
                try {
                    val reader = BufferedReader(FileReader(systemContent))
                    // On an empty file readLine() yields null, and assigning that to a non-null
                    // String throws; the catch below then leads to a report of 0.
                    val readString: String = reader.use { it.readLine() }
                    // A stored line of 10 characters or fewer is never compared and gives 0.
                    if (readString.length > 10) {
                        val androidId = DeviceUtils.getAndroidID()

                        // The current ID only needs to appear somewhere in the stored line, not
                        // equal it.
                        if (!readString.contains(androidId)) {
                            uploadCheating("1")
                            return 1
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {                                     //当文档不存在时创建

                try {
                    // The first run stores the bare ID with no newline and still reports 0.
                    systemContent.createNewFile()
                    val fileWriter = FileWriter(systemContent)
                    val bufferedWriter =
                        BufferedWriter(fileWriter)
                    bufferedWriter.write(DeviceUtils.getAndroidID())
                    bufferedWriter.close()

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

        uploadCheating("0")
        return 0
    }

    /**
     * The observer overrides nothing, so the response is left to ApiObserver's default handling.
     */
    private fun uploadCheating(userType: String) {

        val map: MutableMap<String, String> = HashMap()
        map["userid"] = UserManager.getUserId().toString()
        map["user_type"] = userType
        map["is_root"] = if (DeviceUtils.isDeviceRooted()) "1" else "0"
        BookApiClient
            .getRzInstance()
            .getCheating(map)
            .subscribe(object : ApiObserver<BaseBean>() {})
    }

}

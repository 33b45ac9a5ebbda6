/*
 * Observes BaseBean API responses; on success it only calls ApiObserver's own handling.
 */
package com.zalratec.hailiangxs.page.read

import com.zalratec.hailiangxs.bean.BaseBean
import com.zalratec.hailiangxs.net.ApiObserver

class BaseBeanCallback : ApiObserver<BaseBean?>() {
    override fun onSuccess(baseBean: BaseBean?) {
        super.onSuccess(baseBean)
    }
}

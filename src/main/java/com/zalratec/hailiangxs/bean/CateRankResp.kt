/*
 * Category and rank titles; each entry's statistics_id is non-null and defaults to an empty
 * string.
 */
package com.zalratec.hailiangxs.bean

/**
 * 分类、排行的标题列表
 */
class CateRankResp : BaseBean() {
    var result: List<CateRankBean>? = null

    class CateRankBean {
        val type_id: Int = 0
        val type_name: String? = null
        val statistics_id: String = ""
    }
}

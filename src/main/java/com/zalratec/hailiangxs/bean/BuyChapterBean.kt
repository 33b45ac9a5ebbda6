package com.zalratec.hailiangxs.bean

import java.io.Serializable

/**
 * 用户已购章节: chapter_sets is a comma list of chapter ids, asset_type 1 means bought with coins.
 */
class BuyChapterBean : Serializable {
    var chapter_sets: String? = null
    /**
     * Defaults to 0, which is not the coin value 1.
     */
    var asset_type: Int = 0
}

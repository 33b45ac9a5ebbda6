package com.zalratec.hailiangxs.bean

/**
 * 书城栏目. type is the module code that picks the layout (1 焦点图, 2 新书速递, 3 畅销,
 * 8 猜你喜欢, 12 编辑推荐, 13 作者, 26/27 单列, 31 会员限免, ...); right_type 2 shows 换一换.
 * Callers use both field and getter forms.
 */
class ShuChengResult {
    @JvmField
    var type: Int = 0
    @JvmField
    var num_type: Int = 0
    @JvmField
    var module_name: String = ""
    @JvmField
    var statistics_id: String = ""
    @JvmField
    var right_title: String? = null
    @JvmField
    var right_type: Int = 0
    @JvmField
    var subhead: String? = null
    @JvmField
    var background: String = ""
    @JvmField
    var block: List<BlockBean>? = null

    fun getType(): Int = type

    fun getNum_type(): Int = num_type

    fun getModule_name(): String = module_name

    fun getStatistics_id(): String = statistics_id

    fun getRight_title(): String? = right_title

    fun getRight_type(): Int = right_type

    fun getBlock(): List<BlockBean>? = block
}

package com.zalratec.hailiangxs.bean

/**
 * 书城换一换: reload the books of a module.
 */
class ChangeBookEvent(val typeId: Int, val typeMode: Int, val module_name: String)

/*
 * Pairs a ShuChengResultEntity with an integer index in one immutable object.
 */
package com.zalratec.hailiangxs.bean

import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity

class ChangeBlockEvent(val entity: ShuChengResultEntity, val index: Int)//用户改变书城板块，通知event

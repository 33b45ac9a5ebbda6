/*
 * Wraps a single read-only, non-null ShuChengResultEntity reference.
 */
package com.zalratec.hailiangxs.bean

import com.zalratec.hailiangxs.page.main.shucheng.ShuChengResultEntity

class ChangeKillTimeWithShuChengEvent(val entity: ShuChengResultEntity)

/*
 * Field-free class whose instances differ from others only by type.
 */
package com.zalratec.hailiangxs.bean

class ChangeKillTimeEvent

/*
 * Wraps a PushBean so it travels as one event object.
 */
package com.zalratec.hailiangxs.bean

class PushMessageEvent(val pushBean: PushBean)

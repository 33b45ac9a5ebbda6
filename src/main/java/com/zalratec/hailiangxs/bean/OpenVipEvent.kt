/*
 * Defines a message object that carries one read-only flag, isVip.
 */
package com.zalratec.hailiangxs.bean

class OpenVipEvent(val isVip: Boolean)

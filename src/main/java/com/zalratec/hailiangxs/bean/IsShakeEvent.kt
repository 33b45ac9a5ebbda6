/*
 * Event object whose only payload is the isShake Boolean flag.
 */
package com.zalratec.hailiangxs.bean

class IsShakeEvent(val isShake: Boolean)

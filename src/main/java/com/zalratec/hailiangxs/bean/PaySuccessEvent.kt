/*
 * Declares a class with no fields or members; only its type carries meaning.
 */
package com.zalratec.hailiangxs.bean

class PaySuccessEvent // 支付成功

/*
 * The constructor first picks resultStatus, result and memo from the map by key. It then splits
 * result on '&' and fills the three parsed fields from the matching pairs. A null map leaves every
 * field null.
 */
package com.zalratec.hailiangxs.utils

import android.text.TextUtils

/**
 * The result map of an Alipay auth call. `result` is a "k=v&k=v" string; its result_code,
 * auth_code and user_id are split out. With removeBrackets, surrounding quotes are dropped.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {

    var resultStatus: String? = null
    var result: String? = null
    var memo: String? = null
    var resultCode: String? = null
    var authCode: String? = null
    var alipayOpenId: String? = null

    init {
        if (rawResult != null) {
            for (key in rawResult.keys) {
                when {
                    TextUtils.equals(key, "resultStatus") -> resultStatus = rawResult[key]
                    TextUtils.equals(key, "result") -> result = rawResult[key]
                    TextUtils.equals(key, "memo") -> memo = rawResult[key]
                }
            }
            // A null result splits into one empty piece that matches nothing.
            for (value in (result ?: "").split("&")) {
                when {
                    // Matching is by prefix, so the key does not have to be followed directly by
                    // '='.
                    value.startsWith("alipay_open_id") -> alipayOpenId = valueOf(value, removeBrackets)
                    value.startsWith("auth_code") -> authCode = valueOf(value, removeBrackets)
                    value.startsWith("result_code") -> resultCode = valueOf(value, removeBrackets)
                }
            }
        }
    }

    private fun valueOf(pair: String, removeBrackets: Boolean): String {
        // With removeBrackets, auth_code="abc" gives abc; a pair without '=' is returned whole.
        var value = pair.substringAfter("=")
        if (removeBrackets) {
            value = value.removePrefix("\"").removeSuffix("\"")
        }
        return value
    }

    override fun toString(): String {
        // Leaves out the fields split from result.
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}

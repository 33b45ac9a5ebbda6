/*
 * No-op implementation of every TextWatcher callback, left open so subclasses override only the
 * ones they need.
 */
package com.zalratec.hailiangxs.utils

import android.text.Editable
import android.text.TextWatcher

open class EmptyTextWatcher :TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}

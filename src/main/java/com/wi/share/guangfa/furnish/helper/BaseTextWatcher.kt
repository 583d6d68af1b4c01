package com.wi.share.guangfa.furnish.helper

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that does nothing; callers override the callback they need. */
open class BaseTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {}
}

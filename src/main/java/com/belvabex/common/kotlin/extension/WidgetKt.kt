/*
 * Widget helpers that forward in-progress text edits to a lambda and show a pending count as a
 * capped badge.
 */
package com.belvabex.common.kotlin.extension

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

/**
 * Each call adds another watcher, so calling it twice on one field runs both lambdas on every
 * edit.
 */
fun EditText.onTextChanged(body: (text: CharSequence) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {}

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
            body(text)
        }
    })
}

/**
 * Zero or negative hides the badge, 5 shows "5", and 100 or more shows "99+".
 */
fun TextView.setNotDoneCount(count: Int) {
    if (count <= 0) {
        gone()
    } else if (count < 100) {
        this.text = (count).toString()
        visible()
    } else {
        this.text = "99+"
        visible()
    }
}

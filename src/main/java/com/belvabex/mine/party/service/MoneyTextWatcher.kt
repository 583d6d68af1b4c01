/*
 * Watches one EditText and rewrites its text after an edit only when a rule below applies, placing
 * the cursor at the end.
 */
package com.belvabex.mine.party.service

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount input a money value: at most two decimals, and a leading "." becomes "0.".
 */
class MoneyTextWatcher(private val editText: EditText) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val text = s.toString()
        val fixed = when {
            text.startsWith(".") -> "0$text"
            // "12.345": length 6 minus the point's index 2 is 4, over 3, so it becomes "12.34".
            text.contains(".") && text.length - text.indexOf(".") > 3 -> text.substring(0, text.indexOf(".") + 3)
            else -> return
        }
        // setText re-enters afterTextChanged: ".567" becomes "0.567", then "0.56", which matches
        // no case and returns.
        editText.setText(fixed)
        editText.setSelection(fixed.length)
    }
}

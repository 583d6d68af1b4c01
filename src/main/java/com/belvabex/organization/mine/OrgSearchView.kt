/*
 * Search bar that inflates its own layout, reports a trimmed, non-empty keyword when the
 * keyboard's search action fires, and forwards taps on the cancel text. The hint and the cancel
 * label can be overridden through XML attributes. Both events go through inSearchListener, which
 * the host sets; while it is null, they are dropped.
 */
package com.belvabex.organization.mine

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.belvabex.common.view.EditTextWithDel
import com.belvabex.organization.R

/**
 * 顶部搜索
 **/

class OrgSearchView : ConstraintLayout {

    var inSearchListener: InSearchListener? = null

    /**
     * Only the attribute constructors call initData; this one leaves the view without its inflated
     * layout and listeners.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : this(context) {
        initData(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyle: Int) : this(context, attributeSet)

    private fun initData(context: Context, attributeSet: AttributeSet) {
        val view = LayoutInflater.from(context).inflate(R.layout.org_search_layout, this)
        val editSearch = view.findViewById<EditTextWithDel>(R.id.edit_search)
        editSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Blank input is ignored without calling the listener.
                if (v.text.trim().isEmpty()) {
                    return@setOnEditorActionListener false
                } else {
                    inSearchListener?.onSearch(v.text.trim().toString() )
                }
            }
            // Always returns false, so the edit text's default action handling still runs.
            return@setOnEditorActionListener false
        }
        val txCancel = view.findViewById<TextView>(R.id.tx_cancel)
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.OrgSearchView)
        val searchHint = typedArray.getString(R.styleable.OrgSearchView_org_search_hint)
        val cancelStr = typedArray.getString(R.styleable.OrgSearchView_org_cancel_text)
        // Attributes left unset keep whatever hint and text the layout defines.
        if (!TextUtils.isEmpty(searchHint)) editSearch.hint = searchHint
        if (!TextUtils.isEmpty(cancelStr)) txCancel.text = cancelStr
        // The TypedArray is recycled only after both strings have been read from it.
        typedArray.recycle()

        txCancel.setOnClickListener {
            inSearchListener?.cancelSearch()
        }
    }

    fun clearSearch() {

    }
}

/*
 * Keeps a clear mark at the right end while the field holds text. A TextWatcher swaps the mark in
 * or out on every change. onTouchEvent treats a finger lifted over the mark as a request to empty
 * the field, and emptying it makes the watcher hide the mark again.
 */
package com.belvabex.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belvabex.common.R;

/**
 * A text field with a clear mark at its right end while it holds text; touching the mark empties it.
 */
public class EditTextWithDel extends AppCompatEditText {
    private final Drawable delete;

    public EditTextWithDel(Context context) {
        this(context, null);
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        delete = ContextCompat.getDrawable(context, R.drawable.common_edit_delete);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showDelete(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showDelete(boolean show) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the other three compound drawables are read back and passed
        // through so drawables set from the layout survive.
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], show ? delete : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area runs from the mark's left edge to the view's right edge: with width 600,
        // right padding 20 and a 40-pixel mark, a lift at any x above 540 clears the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - delete.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

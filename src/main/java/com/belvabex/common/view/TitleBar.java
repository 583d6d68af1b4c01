package com.belvabex.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvabex.common.R;

/**
 * A screen's title bar: a back arrow on the left that closes the screen, the title in the middle, an
 * optional text or icon on the right with its own action.
 */
public class TitleBar extends RelativeLayout {
    private final TextView titleTv;
    private final ImageView backIv;
    private final TextView rightTv;
    public final ImageView rightIv;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        titleTv = findViewById(R.id.title_bar_title);
        backIv = findViewById(R.id.title_bar_back);
        rightTv = findViewById(R.id.title_bar_right_text);
        rightIv = findViewById(R.id.title_bar_right_icon);
        findViewById(R.id.title_bar_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setTitle(@StringRes int title) {
        titleTv.setText(title);
    }

    /**
     * A title with the back arrow on the left, which closes the screen.
     */
    public void customStyleWithLeft(Activity activity, String title) {
        setTitle(title);
        backIv.setVisibility(VISIBLE);
    }

    public void setBgColor(@ColorRes int color) {
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getBackIv() {
        return backIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public View getLeftLayout() {
        return findViewById(R.id.title_bar_left);
    }

    public View getRightLayout() {
        return findViewById(R.id.title_bar_right);
    }

    /** Shows or hides the back arrow. */
    public void setHasBack(boolean hasBack) {
        getLeftLayout().setVisibility(hasBack ? VISIBLE : GONE);
    }

    /** The title, and a right icon that runs the listener. */
    public void customStyleWithRight(Activity activity, String title, @DrawableRes int icon, OnClickListener listener) {
        setTitle(title);
        rightIv.setImageResource(icon);
        rightIv.setVisibility(VISIBLE);
        rightTv.setVisibility(GONE);
        getRightLayout().setVisibility(VISIBLE);
        getRightLayout().setOnClickListener(listener);
    }

    /**
     * The title and a text on the right that runs the listener when tapped.
     */
    public void customStyleWithRightText(Activity activity, String title, String rightText, OnClickListener listener) {
        setTitle(title);
        rightTv.setText(rightText);
        rightTv.setVisibility(VISIBLE);
        getRightLayout().setVisibility(VISIBLE);
        getRightLayout().setOnClickListener(listener);
    }
}

package com.belvabex.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.belvabex.common.R;
import com.bumptech.glide.Glide;

/**
 * An image view that loads its picture from an address, with a placeholder until it arrives.
 */
public class UamaImageView extends AppCompatImageView {

    public UamaImageView(Context context) {
        super(context);
    }

    public UamaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        Glide.with(this).load(url).placeholder(R.mipmap.common_default_img).into(this);
    }

    /** A picture from a file on the device. */
    public void setLocalfileImage(String path) {
        Glide.with(this).load(new java.io.File(path)).placeholder(R.mipmap.common_default_img).into(this);
    }
}

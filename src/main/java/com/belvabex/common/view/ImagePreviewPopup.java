/*
 * Builds a full-screen dialog with one image filling it and a white n/total counter at the bottom
 * centre. A click on the root advances the shared position and redraws both through showCurrent,
 * or dismisses once the last image is shown. position lives in the object, so another show()
 * resumes where the last one stopped.
 */
package com.belvabex.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows a page's images full screen, from the one tapped: a tap shows the next, past the last it closes.
 */
public class ImagePreviewPopup {
    private final Activity activity;
    private final List<String> paths;
    private int position;

    public ImagePreviewPopup(Activity activity, List<String> paths, int position) {
        this.activity = activity;
        this.paths = paths;
        this.position = position;
    }

    public void show() {
        // A null or empty list shows nothing, which also keeps showCurrent from indexing an empty
        // list.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        final UamaImageView image = new UamaImageView(activity);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView index = new TextView(activity);
        index.setTextColor(Color.WHITE);
        root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position + 1 < paths.size()) {
                    position++;
                    showCurrent(image, index);
                } else {
                    dialog.dismiss();
                }
            }
        });
        showCurrent(image, index);
        dialog.setContentView(root);
        dialog.show();
    }

    private void showCurrent(UamaImageView image, TextView index) {
        // Clamps an out-of-range position into 0..size-1: position 9 with 4 paths shows the fourth
        // image, labelled 4/4.
        position = Math.max(0, Math.min(position, paths.size() - 1));
        image.setImage(paths.get(position));
        index.setText((position + 1) + "/" + paths.size());
    }
}

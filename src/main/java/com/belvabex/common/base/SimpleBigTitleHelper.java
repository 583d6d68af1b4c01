package com.belvabex.common.base;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;

import com.belvabex.common.view.BigTitleContainer;

/**
 * Fills a BigTitleContainer: its large title and, below it, the screen's content layout.
 */
public class SimpleBigTitleHelper {

    public SimpleBigTitleHelper(BigTitleContainer container, String title, @LayoutRes int content) {
        container.setTitle(title);
        LayoutInflater.from(container.getContext()).inflate(content, container.getContentLayout(), true);
    }
}

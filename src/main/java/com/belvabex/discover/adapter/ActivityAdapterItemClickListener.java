/*
 * Bound to one activity item; a tap opens the activity detail screen by route path, passing the
 * item's id under "activityId".
 */
package com.belvabex.discover.adapter;

import android.os.Bundle;
import android.view.View;

import com.belvabex.common.entity.MyActivityInfo;
import com.belvabex.common.utils.ArouterUtils;

/**
 * Opens the detail page of the tapped activity.
 */
public class ActivityAdapterItemClickListener implements View.OnClickListener {
    /**
     * Captured at construction; each tap reads its id at that moment.
     */
    private final MyActivityInfo bean;

    public ActivityAdapterItemClickListener(MyActivityInfo bean) {
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("activityId", bean.getActivityId());
        ArouterUtils.startActivity("/uama_neighbour/ActivityDetailActivity", bundle);
    }
}

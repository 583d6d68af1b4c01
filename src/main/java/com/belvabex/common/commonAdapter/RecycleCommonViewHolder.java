package com.belvabex.common.commonAdapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * A row of RecycleCommonAdapter: finds its views by id and sets their texts.
 */
public class RecycleCommonViewHolder extends RecyclerView.ViewHolder {

    public RecycleCommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        return (V) itemView.findViewById(id);
    }

    public RecycleCommonViewHolder setText(@IdRes int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }
}

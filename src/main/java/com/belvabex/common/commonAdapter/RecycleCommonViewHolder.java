/*
 * A row holder whose setters each find a child by id and set one property, returning this so calls
 * can be chained inside convert. Lookups are not cached: every setter calls findViewById on
 * itemView again. An id missing from the row gives null, so the setter throws
 * NullPointerException. A view of the wrong class fails with ClassCastException when it is
 * assigned to the setter's typed variable.
 */
package com.belvabex.common.commonAdapter;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvabex.common.view.UamaImageView;

/**
 * A row of RecycleCommonAdapter: finds its views by id and sets their texts.
 */
public class RecycleCommonViewHolder extends RecyclerView.ViewHolder {

    public RecycleCommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        // Because of generic erasure, the unchecked cast takes effect at the caller's assignment,
        // not here.
        return (V) itemView.findViewById(id);
    }

    public RecycleCommonViewHolder setText(@IdRes int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public RecycleCommonViewHolder setUamaImage(@IdRes int id, String url) {
        UamaImageView view = getView(id);
        view.setImage(url);
        return this;
    }

    public RecycleCommonViewHolder setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
        return this;
    }

    public RecycleCommonViewHolder setViewVisible(@IdRes int id, boolean visible) {
        // Hidden views use GONE, so they take up no space in the row.
        getView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** The whole row's click. */
    public RecycleCommonViewHolder setOnItemClickListener(View.OnClickListener listener) {
        // Replaces any click listener set before, including one from the other
        // setOnItemClickListener overload.
        itemView.setOnClickListener(listener);
        return this;
    }

    /** The whole row's tap and long press, with this holder and its position. */
    public RecycleCommonViewHolder setOnItemClickListener(final OnRecycleItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so it reflects moves since binding.
                // It can be RecyclerView.NO_POSITION (-1) while the row is being removed. In
                // RecycleCommonAdapter it also counts the header, unlike the index passed to
                // convert.
                listener.onItemClick(v, RecycleCommonViewHolder.this, getAdapterPosition());
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener's result is returned; the default false leaves the long press
                // unconsumed.
                return listener.onItemLongClick(v, RecycleCommonViewHolder.this, getAdapterPosition());
            }
        });
        return this;
    }

    public RecycleCommonViewHolder setTextColor(Context context, @IdRes int id, @ColorRes int color) {
        TextView view = getView(id);
        // The color resource is resolved through the given context on every call.
        view.setTextColor(ContextCompat.getColor(context, color));
        return this;
    }
}

/*
 * Feeds a picture grid from the base adapter's data list of album Photos. getItemCount adds the
 * add cell only while addVisibility is on and fewer than maxCount photos are held.
 * onBindViewHolder draws that cell for any position past the data. The visibility setters and
 * addData each redraw the whole list.
 */
package com.wi.share.guangfa.furnish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.ray.common.ui.adapter.BaseRecyclerAdapter;
import com.wi.share.guangfa.furnish.R;

import java.util.List;

/**
 * A grid of up to maxCount pictures, each with a delete mark, and while there is room a trailing
 * "add" cell (its position is data.size(): the item tap tells it apart). Deleting removes the
 * picture and then tells the {@link OnDelChangeListener}.
 */
public class ImageListAdapter extends BaseRecyclerAdapter<Photo, ImageListAdapter.ImageHolder> {
    private final int maxCount;
    /**
     * A View visibility constant applied to every picture's delete mark, but never to the add
     * cell.
     */
    private int delVisibility = View.VISIBLE;
    private boolean addVisibility = true;
    private RecyclerView recyclerView;
    private OnDelChangeListener onDelChangeListener;

    public ImageListAdapter(Context context, int maxCount) {
        super(context);
        this.maxCount = maxCount;
    }

    /** The grid this adapter's pictures show in. */
    public void setRecyclerView(RecyclerView recyclerView) {
        // Only stored here and handed back by getRecyclerView.
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setDelVisibility(int visibility) {
        this.delVisibility = visibility;
        notifyDataSetChanged();
    }

    public void setAddVisibility(boolean visible) {
        this.addVisibility = visible;
        notifyDataSetChanged();
    }

    public void addData(List<Photo> photos) {
        data.addAll(photos);
        notifyDataSetChanged();
    }

    public void setOnDelChangeListener(OnDelChangeListener listener) {
        this.onDelChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxCount 9 and 3 photos there are 4 items, and position 3 is the add cell. With 9
        // photos there are 9 items and no add cell.
        return data.size() + (addVisibility && data.size() < maxCount ? 1 : 0);
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selected1, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position >= data.size()) {
            holder.ivDel.setVisibility(View.GONE);
            holder.ivImg.setImageResource(R.mipmap.ic_furnish_add_image);
            return;
        }
        holder.ivDel.setVisibility(delVisibility);
        holder.ivDel.setOnClickListener(v -> {
            // The position is read at tap time, not taken from the bind, because earlier deletions
            // shift rows. The range check drops taps on a holder that no longer shows a photo.
            int at = holder.getAdapterPosition();
            if (at >= 0 && at < data.size()) {
                data.remove(at);
                // The full redraw also brings the add cell back once the count falls below
                // maxCount.
                notifyDataSetChanged();
                if (onDelChangeListener != null) {
                    // Runs after the photo is removed and the list redrawn, so the listener sees
                    // the new data.
                    onDelChangeListener.onDelChangeClick();
                }
            }
        });
        // The placeholder shows while the picture loads and again if the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.iv_placeholder).error(R.mipmap.iv_placeholder);
        Glide.with(context).load(data.get(position).path).apply(options).into(holder.ivImg);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivImg;
        final ImageView ivDel;

        ImageHolder(View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            ivDel = itemView.findViewById(R.id.iv_del);
        }
    }

    /**
     * Called once for each picture removed through its delete mark.
     */
    public interface OnDelChangeListener {
        void onDelChangeClick();
    }
}

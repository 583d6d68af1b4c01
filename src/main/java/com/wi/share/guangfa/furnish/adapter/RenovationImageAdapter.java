/*
 * Binds a list of Photo entries to rows inflated from item_image_selected1 and uses Glide to load
 * each photo's path into a rounded image. ImageItemViewHolder holds the row's image, delete icon
 * and frame. A delete listener can be stored through setOnDelChangeListener.
 */
package com.wi.share.guangfa.furnish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ray.common.ui.adapter.BaseRecyclerAdapter;
import com.wi.share.guangfa.furnish.R;

public class RenovationImageAdapter extends BaseRecyclerAdapter<Photo,
        RenovationImageAdapter.ImageItemViewHolder> {
    /**
     * Created once in the constructor from the given context and reused for every row.
     */
    private LayoutInflater inflater;
    private OnDelChangeListener onDelChangeListener;

    public RenovationImageAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_image_selected1, parent, false);
        return new ImageItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Reads the base class's data list directly, so position must fall inside its bounds.
        Photo imageItem = data.get(position);
        // The same placeholder is shown while the image loads and stays if the load fails, so the
        // row shows the placeholder rather than an empty image.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.iv_placeholder)
                .placeholder(R.mipmap.iv_placeholder);
        Glide.with(context).load(imageItem.path).apply(options).into(holder.ivImg);
    }

    public static class ImageItemViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivImg;
        private ImageView ivDel;private FrameLayout rlItem;

        public ImageItemViewHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rl_item);
            ivImg = itemView.findViewById(R.id.iv_img);
            ivDel = itemView.findViewById(R.id.iv_del);

        }
    }

    /**
     * Replaces any listener stored earlier; passing null clears it.
     */
    public void setOnDelChangeListener(OnDelChangeListener onDelChangeListener) {
        this.onDelChangeListener = onDelChangeListener;
    }

    public interface OnDelChangeListener {
        void onDelChangeClick();
    }

}

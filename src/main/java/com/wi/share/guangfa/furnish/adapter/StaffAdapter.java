/*
 * Binds each WorkerListDTO of the base adapter's list into an item_furnish_staff row. The name and
 * mobile are set as text, and the header image is loaded through Glide into a round avatar.
 */
package com.wi.share.guangfa.furnish.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hx.communityforhkyn.model.domain.AppDecorationDetailDto;
import com.ray.common.ui.adapter.BaseRecyclerAdapter;
import com.wi.share.guangfa.furnish.R;

/** The workers of a decoration application: avatar, name and mobile; a tap edits one. */
public class StaffAdapter extends BaseRecyclerAdapter<AppDecorationDetailDto.WorkerListDTO, StaffAdapter.StaffHolder> {

    public StaffAdapter(Context context) {
        super(context);
    }

    @Override
    public StaffHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StaffHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_furnish_staff, parent, false));
    }

    @Override
    public void onBindViewHolder(StaffHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The worker is taken from the base adapter's list at this position.
        AppDecorationDetailDto.WorkerListDTO worker = getItem(position);
        // The name and mobile are set on every bind, so a recycled row never keeps an earlier
        // worker's text.
        holder.tvStaffName.setText(worker.getName());
        holder.tvStaffMobile.setText(worker.getMobile());
        // circleCrop crops the picture to a circle. default_head shows while the picture loads and
        // when the load fails, and Glide falls back to it for a null header URL too.
        Glide.with(context).load(worker.getHeaderImg()).apply(new RequestOptions().circleCrop()
                .placeholder(R.mipmap.default_head).error(R.mipmap.default_head)).into(holder.ivStaffAvatar);
    }

    /**
     * Caches the avatar, name and mobile views, each found once per inflated row, so binding needs
     * no lookups.
     */
    static class StaffHolder extends RecyclerView.ViewHolder {
        final ImageView ivStaffAvatar;
        final TextView tvStaffName;
        final TextView tvStaffMobile;

        StaffHolder(View itemView) {
            super(itemView);
            ivStaffAvatar = itemView.findViewById(R.id.ivStaffAvatar);
            tvStaffName = itemView.findViewById(R.id.tvStaffName);
            tvStaffMobile = itemView.findViewById(R.id.tvStaffMobile);
        }
    }
}

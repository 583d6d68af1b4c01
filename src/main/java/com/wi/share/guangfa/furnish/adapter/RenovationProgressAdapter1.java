/*
 * Shows decoration progress log entries in a load-more list, one row per entry: the inspector's
 * avatar, name and call button, plus the stage, a remark and a grid of photos.
 * onCreateViewHolderCustom inflates item_renovation_progress1 into a RenovationProgressHolder, and
 * onBindViewHolderCustom fills it from a LogListDTO. Each entry's image URLs are turned into Photo
 * objects and handed to a new RenovationImageAdapter, which draws them in a three-column grid
 * nested inside the row.
 */
package com.wi.share.guangfa.furnish.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.hx.communityforhkyn.model.domain.DecorationProgressDto;
import com.ray.common.ui.adapter.BaseLoadMoreRecyclerAdapter;
import com.ray.common.ui.utils.Dimension;
import com.belvabex.common.utils.PhoneUtils;
import com.wi.share.guangfa.furnish.R;
import com.wi.share.guangfa.furnish.helper.GridDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RenovationProgressAdapter1 extends BaseLoadMoreRecyclerAdapter<DecorationProgressDto.LogListDTO> {

    public RenovationProgressAdapter1(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolderCustom(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_renovation_progress1,
                parent, false);
        return new RenovationProgressHolder(view);
    }

    @Override
    protected void onBindViewHolderCustom(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolderCustom(viewHolder, position);
        RenovationProgressHolder holder = (RenovationProgressHolder) viewHolder;
        DecorationProgressDto.LogListDTO item = getItem(position);

        String headImgUrl = item.getHeadImgUrl();
        // Every part of the row is set visible on each bind, whatever the holder showed before.
        holder.ivHeadImg.setVisibility(View.VISIBLE);
        // The default head image shows while loading and on failure, so an entry without a usable
        // head URL still shows an avatar. DiskCacheStrategy.RESOURCE caches the decoded image
        // rather than the raw download.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_head)
                .placeholder(R.mipmap.default_head)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(context).load(headImgUrl).apply(options).into(holder.ivHeadImg);

        String inspectUsername = item.getInspectUsername();
        holder.tvInspectUsername.setVisibility(View.VISIBLE);
        holder.tvInspectUsername.setText(context.getString(R.string.formart_string, inspectUsername));

        item.getInspectUserPhone();
        holder.ivInspectUserPhone.setVisibility(View.VISIBLE);
        // The listener reads the phone number from the captured item when it is clicked and dials
        // it through PhoneUtils, with an empty string as the first argument.
        holder.ivInspectUserPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhoneUtils(context).makeCall("", item.getInspectUserPhone());
            }
        });

        String stageName = item.getStageName();
        holder.tvStageName.setVisibility(View.VISIBLE);
        holder.tvStageName.setText(context.getString(R.string.formart_string, stageName));

        String remark = item.getRemark();
        holder.tvRemark.setVisibility(View.VISIBLE);
        holder.tvRemark.setText(context.getString(R.string.formart_string, remark));

        List<String> imgUrls = item.getImgUrls();
        holder.rvImages.setVisibility(View.VISIBLE);


        // Each URL becomes one Photo, the type RenovationImageAdapter binds. An empty imgUrls list
        // gives an empty grid, and five URLs fill two grid rows, with three and then two images.
        List<Photo> photos = new ArrayList<>();

        for (String imgUrl : imgUrls) {
            Photo photo = new Photo(null, imgUrl, 0, 0, 0, 0, 0, "gif");
            photos.add(photo);

        }

        // A new image adapter is built on every bind, so each row's grid holds only its own
        // entry's photos.
        RenovationImageAdapter imageListAdapter = new RenovationImageAdapter(context);
        holder.rvImages.setLayoutManager(new GridLayoutManager(context, 3));
        // The 12dp and 6dp spacings are converted to pixels with Dimension.dp2px before being
        // passed in, along with the flag that GridDividerItemDecoration takes. A holder bound again
        // keeps the one it has.
        if (holder.rvImages.getItemDecorationCount() == 0) {
            holder.rvImages.addItemDecoration(new GridDividerItemDecoration(
                    context,
                    (int) Dimension.dp2px(12), (int) Dimension.dp2px(6), true));
        }
        holder.rvImages.setHasFixedSize(true);
        // The data is set before the adapter is attached, so the grid lays out the full list on
        // its first pass.
        imageListAdapter.setData(photos);
        holder.rvImages.setAdapter(imageListAdapter);


    }

    public static class RenovationProgressHolder extends RecyclerView.ViewHolder {
        private ImageView ivHeadImg;
        private TextView tvInspectUsername;
        private TextView tvStageName;
        private ImageView ivInspectUserPhone;
        private TextView tvRemark;
        private RecyclerView rvImages;

        public RenovationProgressHolder(@NonNull View itemView) {
            super(itemView);
            ivHeadImg = itemView.findViewById(R.id.ivHeadImg);
            tvInspectUsername = itemView.findViewById(R.id.tvInspectUsername);
            tvStageName = itemView.findViewById(R.id.tvStageName);
            ivInspectUserPhone = itemView.findViewById(R.id.ivInspectUserPhone);
            tvRemark = itemView.findViewById(R.id.tvRemark);
            rvImages = itemView.findViewById(R.id.rvImages);
        }
    }

}

/*
 * Shows a list of StaffCheckInfoDto audit records as a timeline of rows. onCreateViewHolder
 * inflates item_audit, and AuditHolder looks up its five text views. onBindViewHolder then fills
 * in the time and content and styles each row by where it sits in the list: the first row is
 * highlighted, with an icon and color picked from its check status, every other row gets one gray
 * style, and the last row hides tv3.
 */
package com.wi.share.guangfa.furnish.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.communityforhkyn.model.domain.StaffCheckInfoDto;
import com.ray.common.ui.adapter.BaseRecyclerAdapter;
import com.ray.common.ui.utils.Dimension;
import com.wi.share.guangfa.furnish.R;

//审核进度
public class AuditAdapter extends BaseRecyclerAdapter<StaffCheckInfoDto, AuditAdapter.AuditHolder> {

    public AuditAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public AuditHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_audit,
                parent, false);
        return new AuditHolder(view);
    }

    @Override
    public void onBindViewHolder(AuditHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        StaffCheckInfoDto item = getItem(position);
        // Holders are never reused, so a style set for one position cannot carry over to another
        // row. For example, tv3 is hidden on the last row and never made visible again.
        holder.setIsRecyclable(false);

        // The status is unboxed in the comparisons below, so the first row needs a non-null value.
        Integer checkStatus = item.getCheckStatus();

        holder.tvTime.setText(context.getString(R.string.formart_string, item.getUpdateDate()));
        holder.tvContent.setText(context.getString(R.string.formart_string, item.getCheckContent()));

        // Position 0 gets the highlighted look: tv1 is hidden, tv2 gets the orange oval, and the
        // content text gets a 6dp gap before its icon.
        if (position == 0) {

            holder.tvTime.setTextColor(Color.parseColor("#ff9a3c"));
            holder.tvTime.setTextColor(Color.parseColor("#ff9a3c"));
            holder.tv1.setVisibility(View.INVISIBLE);
            holder.tv2.setBackgroundResource(R.drawable.shape_oval_orange);
            holder.tvContent.setCompoundDrawablePadding((int) Dimension.dp2px(6));

            // 最新一条记录按审核状态显示图标和颜色
            if (checkStatus == 0) {
                // Statuses 0, 1 and 2 each set their own left icon and text color. Any other
                // status sets no icon and uses the same gray text as the other rows.
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_3, 0, 0, 0);
                holder.tvContent.setTextColor(Color.parseColor("#1dbf6e"));
            } else if (checkStatus == 1) {
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_1, 0, 0, 0);
                holder.tvContent.setTextColor(Color.parseColor("#ff4040"));
            } else if (checkStatus == 2) {
                holder.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_2, 0, 0, 0);
                holder.tvContent.setTextColor(Color.parseColor("#ff6c00"));
            } else {
                holder.tvContent.setTextColor(Color.parseColor("#5e5e66"));
            }

        } else {
            // Rows after the first turn off the highlight: no icon padding, tv1 shown, a gray oval
            // behind tv2 and gray text. No icon is cleared here, since icons are only set at
            // position 0.
            holder.tvTime.setTextColor(Color.parseColor("#8d8e99"));
            holder.tvContent.setCompoundDrawablePadding((int) Dimension.dp2px(0));
            holder.tv1.setVisibility(View.VISIBLE);
            holder.tv2.setBackgroundResource(R.drawable.shape_oval_gray);
            holder.tvContent.setTextColor(Color.parseColor("#5e5e66"));

        }

        // With 4 items, position 3 is the last one, so it hides tv3, and tv3 then takes up no
        // space.
        if (position == getItemCount() - 1) {
            holder.tv3.setVisibility(View.GONE);
        }
    }

    public class AuditHolder extends RecyclerView.ViewHolder {

        private TextView tvTime;
        private TextView tvContent;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;

        public AuditHolder(@NonNull View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvContent = itemView.findViewById(R.id.tvContent);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
        }
    }

}

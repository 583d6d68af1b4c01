/*
 * Shows one row for each DecorationProgressDto of the paging base adapter. Each bind sets the
 * day's inspectDate and puts that day's logList into the row's nested list through a new
 * RenovationProgressAdapter1, laid out vertically.
 */
package com.wi.share.guangfa.furnish.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hx.communityforhkyn.model.domain.DecorationProgressDto;
import com.ray.common.ui.adapter.BaseLoadMoreRecyclerAdapter;
import com.wi.share.guangfa.furnish.R;

/** The renovation progress, a day a row: its date over its inspections (RenovationProgressAdapter1). */
public class RenovationProgressAdapter extends BaseLoadMoreRecyclerAdapter<DecorationProgressDto> {

    public RenovationProgressAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolderCustom(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_renovation_progress, parent, false));
    }

    @Override
    protected void onBindViewHolderCustom(RecyclerView.ViewHolder viewHolder, int position) {
        DayHolder holder = (DayHolder) viewHolder;
        DecorationProgressDto day = getItem(position);
        holder.tvInspectDate.setText(day.getInspectDate());
        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // keeps the previous day's logs.
        RenovationProgressAdapter1 logs = new RenovationProgressAdapter1(context);
        // The two false flags are the arguments BaseLoadMoreHelper fills with "later page" and
        // "more pages". The whole log list goes in as a single first page with nothing more to
        // load.
        logs.setData(day.getLogList(), false, false);
        holder.rvLogs.setLayoutManager(new LinearLayoutManager(context));
        holder.rvLogs.setAdapter(logs);
    }

    /**
     * Holds the date text and the nested log list, each found once when the row is inflated.
     */
    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView tvInspectDate;
        final RecyclerView rvLogs;

        DayHolder(View itemView) {
            super(itemView);
            tvInspectDate = itemView.findViewById(R.id.tvInspectDate);
            rvLogs = itemView.findViewById(R.id.rvLogs);
        }
    }
}

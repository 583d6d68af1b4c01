/*
 * Shows the neighbourhood's activity list in a RecyclerView through ActivityAdapter. onCreateView
 * only inflates the layout. onViewCreated attaches the adapter over the fragment's activities list
 * and sends one request through the nested Retrofit interface. On success the answer replaces that
 * list's contents in place, and the adapter is then told to redraw.
 */
package com.belvabex.neighbours.main.active;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvabex.common.entity.MyActivityInfo;
import com.belvabex.discover.adapter.ActivityAdapter;
import com.braberel.R;

import java.util.ArrayList;
import java.util.List;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback;
import cn.com.uama.retrofitmanager.bean.SimpleListResp;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The neighbourhood's activities, newest first, as the server lists them.
 */
public class NewActivityFragment extends Fragment {
    /**
     * This is the same list object handed to ActivityAdapter, so the callback changes it in place
     * rather than assigning a new list.
     */
    private final List<MyActivityInfo> activities = new ArrayList<>();

    /**
     * The Retrofit interface for the one GET this screen makes; RetrofitManager builds it in
     * onViewCreated.
     */
    interface ActivityService {
        @GET("neighbour/getActivityList")
        Call<SimpleListResp<MyActivityInfo>> getActivityList();
    }

    public static NewActivityFragment newInstance() {
        return new NewActivityFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_activity_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.activity_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final ActivityAdapter adapter = new ActivityAdapter(getContext(), activities);
        list.setAdapter(adapter);
        // The fragment is the owner given to enqueue. A new service and call are made each time
        // the view is created, so a recreated view loads the list again.
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(ActivityService.class).getActivityList(),
                new SimpleRetrofitCallback<SimpleListResp<MyActivityInfo>>() {
                    @Override
                    public void onSuccess(Call<SimpleListResp<MyActivityInfo>> call, SimpleListResp<MyActivityInfo> resp) {
                        // Clearing first means a null data leaves the list empty rather than
                        // showing the previous contents.
                        activities.clear();
                        if (resp.getData() != null) {
                            activities.addAll(resp.getData());
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}

/*
 * Keeps the chosen picture paths in one list that the grid adapter, the click handler and the
 * public setters all read. Every change ends with notifyDataSetChanged so the grid redraws. A pick
 * is applied only when the activity forwards its onActivityResult arguments to setImageList. Paths
 * may be web addresses or device files, and each cell loads its thumbnail through Glide to match.
 */
package uama.hangzhou.image.photochoose;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvabex.common.R;
import com.belvabex.common.utils.SelectImageUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uama.hangzhou.image.album.Matisse;
import uama.hangzhou.image.util.CacheFileUtils;

/**
 * The chosen pictures of a form row in a grid, with an "add" cell while fewer than the maximum are
 * chosen. The add cell tells the item listener its position and opens the picture picker; the
 * activity hands the pick back through {@link #setImageList}.
 */
public class PhotoChoose {
    /**
     * The request code the picker is started with. setImageList ignores results under any other
     * code, so it has to differ from the activity's other request codes.
     */
    public static final int REQUEST_CODE_CHOOSE = 1944;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final Activity activity;
    private final int maxCount;
    /**
     * Chosen paths in display order. setImageList stops adding at maxCount, while
     * setChooseImageList copies its list as given.
     */
    private final List<String> chosen = new ArrayList<>();
    private final BaseAdapter adapter;
    private ItemClickListener itemClickListener;

    public PhotoChoose(final Activity activity, android.widget.GridView gridView, int maxCount, int columns) {
        this.activity = activity;
        this.maxCount = maxCount;
        gridView.setNumColumns(columns);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // With 2 of 3 chosen, the grid has 3 cells and the last is the add cell. With 3 of
                // 3 it still has 3 cells but no add cell.
                return chosen.size() < PhotoChoose.this.maxCount ? chosen.size() + 1 : chosen.size();
            }

            @Override
            public Object getItem(int position) {
                return position < chosen.size() ? chosen.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = new ImageView(activity);
                int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (position < chosen.size()) {
                    String path = chosen.get(position);
                    // Web addresses go to Glide as strings and anything else as a File.
                    Glide.with(activity).load(CacheFileUtils.isHttpUrl(path) ? path : new File(path)).into(view);
                } else {
                    view.setImageResource(R.mipmap.common_add_photo);
                }
                return view;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener hears every cell, chosen picture or add cell, before the picker
                // opens.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
                if (position >= chosen.size()) {
                    // Asks only for the free slots: with a maximum of 9 and 4 chosen, the picker
                    // allows 5 more.
                    SelectImageUtils.goToChooseImageInActivity(activity, PhotoChoose.this.maxCount - chosen.size(), true, REQUEST_CODE_CHOOSE);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setChooseImageList(List<String> images) {
        // Replaces the whole selection, so it drops any earlier picks.
        chosen.clear();
        chosen.addAll(images);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds the picker's pictures when the result is this chooser's pick (up to the maximum).
     */
    public void setImageList(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_CHOOSE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        for (String path : Matisse.obtainPathResult(data)) {
            // Paths beyond the maximum are dropped: 4 returned with 2 free slots keeps the first
            // 2.
            if (chosen.size() < maxCount) {
                chosen.add(path);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public List<String> getChosenImageList() {
        // A copy, so changes by the caller do not reach the grid's list.
        return new ArrayList<>(chosen);
    }
}

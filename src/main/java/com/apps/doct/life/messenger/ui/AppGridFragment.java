/*
 * Shows a three-column grid of entries built from three parallel resource arrays (labels, URLs and
 * logo resource IDs), which onCreate loads into static fields before onCreateView builds the grid.
 * Tapping a cell passes that index's URL, label and logo to LmAppActivity.start.
 */
package com.apps.doct.life.messenger.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.doct.life.messenger.LmAppActivity;
import com.apps.doct.life.messenger.R;

public class AppGridFragment extends Fragment {
    /**
     * Parallel arrays indexed by grid position; they are static, so every instance shares them and
     * each onCreate replaces them.
     */
    public static String[] labels;
    public static String[] urls;
    public static int[] logoIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        labels = getContext().getResources().getStringArray(R.array.app_labels);
        urls = getContext().getResources().getStringArray(R.array.app_urls);

        TypedArray array = getContext().getResources().obtainTypedArray(R.array.app_logos);
        // Each entry's resource ID is copied out so the TypedArray can be recycled; an entry that
        // holds no resource falls back to the default mipmap given here.
        logoIds = new int[array.length()];
        for (int i = 0; i < array.length(); i++) {
            logoIds[i] = array.getResourceId(i, R.mipmap.fp_facebook);
        }
        array.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The label count sets the cell count, so urls and logoIds must hold at least as
                // many entries or binding or tapping a high position throws.
                return labels.length;
            }

            @Override
            public Object getItem(int position) {
                return labels[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled cell already has the inflated layout; only its image, text and click
                // listener are reset below.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_watched_app, parent, false);
                }

                ImageView logo = (ImageView) convertView.findViewById(R.id.logo);
                TextView appName = (TextView) convertView.findViewById(R.id.app_name);

                logo.setImageResource(logoIds[position]);
                appName.setText(labels[position]);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LmAppActivity.start(v.getContext(), urls[position], labels[position], logoIds[position]);
                    }
                });
                return convertView;
            }
        });
        return grid;
    }

    public static Fragment newInstance() {
        return new AppGridFragment();
    }
}

/*
 * Generic adapter for rows held as maps, binding each listed key to a view in the row layout. It
 * is also the list's scroll listener: scroll callbacks record the visible window and whether a
 * fling is running, and each change triggers a rebind, so images fill in once scrolling settles.
 */
package com.bralerix.klips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Binds map rows to a row layout like SimpleAdapter: the value under from[i] goes into the view
 * to[i] (an image resource id for an ImageView, text for a TextView). Images are set only for
 * rows the last onScroll reported visible, and not while a fling is running.
 */
public class GridMenuAdapter<T extends Map<String, ?>> extends BaseAdapter implements AbsListView.OnScrollListener {
    private final LayoutInflater inflater;
    private final List<T> data;
    private final int resource;
    private final String[] from;
    private final int[] to;
    /**
     * Visible window from the last onScroll; because the count starts at 0, no image shows until
     * the first callback.
     */
    private int firstVisible = 0;
    private int visibleCount = 0;
    private boolean flinging = false;

    public GridMenuAdapter(Context context, List<T> data, int resource, String[] from, int[] to) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
        T row = data.get(position);
        // With 10 as the first visible row and 6 rows visible, rows 10 to 15 get images; rows
        // outside that range, or any row during a fling, get none.
        boolean showImage = !flinging && position >= firstVisible && position < firstVisible + visibleCount;
        for (int i = 0; i < from.length; i++) {
            View v = view.findViewById(to[i]);
            Object value = row.get(from[i]);
            // Views that are neither text views nor image views are left as they are.
            if (v instanceof TextView) {
                ((TextView) v).setText(value == null ? "" : value.toString());
            } else if (v instanceof ImageView) {
                // The value must be an Integer or a numeric string naming a drawable resource; any
                // other text throws NumberFormatException.
                if (showImage && value != null) {
                    ((ImageView) v).setImageResource(Integer.parseInt(value.toString()));
                } else {
                    ((ImageView) v).setImageDrawable(null);
                }
            }
        }
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean wasFlinging = flinging;
        flinging = scrollState == SCROLL_STATE_FLING;
        // Rebinds only when a fling ends, so the rows skipped during it get their images.
        if (wasFlinging && !flinging) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rebinds only when the window moves, since onScroll fires many times with the same
        // values.
        if (firstVisibleItem != firstVisible || visibleItemCount != visibleCount) {
            firstVisible = firstVisibleItem;
            visibleCount = visibleItemCount;
            notifyDataSetChanged();
        }
    }
}

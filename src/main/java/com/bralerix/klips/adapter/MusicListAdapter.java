/*
 * Shows one page of MusicData rows, and setData swaps the list and redraws it. Each row gets a
 * name and an artist-and-time line. Items whose path is a web address also get a state label:
 * download progress, a pro mark or a download prompt. Local items hide the label.
 */
package com.bralerix.klips.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.model.MusicData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one music page: name, artist and time, and for online items the download state
 * (fileState is their progress).
 */
public class MusicListAdapter extends BaseAdapter {
    private Activity activity;
    private List<MusicData> list;

    public MusicListAdapter(Activity activity, List<MusicData> list, int type) {
        this.activity = activity;
        // A null list is stored as empty, here and in setData, so getCount and getView never see
        // null.
        this.list = list == null ? new ArrayList<MusicData>() : list;
    }

    public void setData(List<MusicData> list) {
        this.list = list == null ? new ArrayList<MusicData>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MusicData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_music_list, parent, false);
        }
        MusicData item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_music_name)).setText(item.name);
        // Two spaces separate artist and time, so artist A with time 03:20 gives "A  03:20"; with
        // no artist only the time is shown.
        String artist = item.artist == null ? "" : item.artist + "  ";
        ((TextView) convertView.findViewById(R.id.tv_music_info)).setText(artist + (item.time == null ? "" : item.time));
        TextView stateText = (TextView) convertView.findViewById(R.id.tv_music_state);
        // A path starting with http marks an online item.
        if (item.path != null && item.path.startsWith("http")) {
            // Progress comes before the pro mark: any fileState above 0 is passed into the format
            // string and shown as progress.
            if (item.fileState > 0) {
                stateText.setText(activity.getString(R.string.music_download_progress, item.fileState));
            } else if ("pro".equals(item.isPro)) {
                stateText.setText(R.string.music_pro);
            } else {
                stateText.setText(R.string.music_download);
            }
            stateText.setVisibility(View.VISIBLE);
        } else {
            // Visibility is set in both branches because a recycled row may have belonged to an
            // online item.
            stateText.setVisibility(View.GONE);
        }
        return convertView;
    }
}

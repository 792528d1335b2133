/*
 * Shows a list of AppInfo changelog entries, reusing recycled row views and filling in the title
 * and the trimmed text for each position.
 */
package com.bralerix.klips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.klips.R;

import org.xvideo.videoeditor.database.AppInfo;

import java.util.List;

/**
 * One row per changelog entry: its title over its text.
 */
public class ChangelogAdapter extends BaseAdapter {

    private final Context context;
    private final List<AppInfo> infos;

    public ChangelogAdapter(Context context, List<AppInfo> infos) {
        this.context = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is given; attachToRoot false leaves adding the
            // row to the list itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_changelog, parent, false);
        }
        AppInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_changelog_title)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.tv_changelog_info)).setText(info.info.trim());
        return convertView;
    }
}

/*
 * Feeds a list of BeProTask rows to a list view, inflating item_bepro_task only when no recycled
 * view is given. Each bind asks AppPrefs whether the task at that position is done and stores the
 * answer in the item before showing the mark, so the rows follow the preferences whenever they are
 * redrawn.
 */
package com.bralerix.klips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.model.BeProTask;
import com.bralerix.klips.tool.AppPrefs;

import java.util.List;

/**
 * Be Pro task rows: icon, title and a done mark read from AppPrefs (rows: skill, share, follow).
 */
public class BeProTaskAdapter extends BaseAdapter {

    private Context context;
    private List<BeProTask> items;

    public BeProTaskAdapter(Context context, List<BeProTask> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BeProTask getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bepro_task, parent, false);
        }
        BeProTask item = items.get(position);
        // The done state is read again on every bind and overwrites whatever the item held.
        item.setCompleted(isTaskDone(position));
        ((ImageView) convertView.findViewById(R.id.iv_task_icon)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.tv_task_title)).setText(item.getTitle());
        // INVISIBLE rather than GONE keeps the space of the mark, so the titles stay aligned.
        convertView.findViewById(R.id.iv_task_done).setVisibility(item.isCompleted() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private boolean isTaskDone(int position) {
        // A fourth or later row has no preference behind it and always shows as not done, so the
        // list order must match these cases.
        switch (position) {
            case 0:
                return AppPrefs.isSkillTaskDone(context);
            case 1:
                return AppPrefs.isShareTaskDone(context);
            case 2:
                return AppPrefs.isFollowTaskDone(context);
            default:
                return false;
        }
    }
}

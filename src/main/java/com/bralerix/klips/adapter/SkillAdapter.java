/*
 * Lists SkillItem lessons. On each bind it reads from AppPrefs whether the lesson at that position
 * was learned, stores the answer in the item, and shows or hides the learned mark.
 */
package com.bralerix.klips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralerix.klips.R;
import com.bralerix.klips.model.SkillItem;
import com.bralerix.klips.tool.AppPrefs;

import java.util.List;

/**
 * Editing-skill lesson rows: title and a learned mark read from AppPrefs by index.
 */
public class SkillAdapter extends BaseAdapter {

    private Context context;
    private List<SkillItem> items;

    public SkillAdapter(Context context, List<SkillItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Gives the same result as getItem, typed as SkillItem.
     */
    public SkillItem getSkill(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SkillItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skill, parent, false);
        }
        SkillItem item = items.get(position);
        // The learned flag is keyed by position, so reordering the list changes which lesson each
        // stored flag belongs to.
        item.setLearned(AppPrefs.isSkillLearned(context, position));
        ((TextView) convertView.findViewById(R.id.tv_skill_title)).setText(item.getTitle());
        // INVISIBLE keeps the space of the mark, so every title gets the same width.
        convertView.findViewById(R.id.iv_skill_learned).setVisibility(item.isLearned() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}

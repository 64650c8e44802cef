/*
 * Supplies an expandable list of nationwide quotes. Each group is one main fish species, and its
 * children are rows with a name, an average price and a total amount. The group views and child
 * views index groupArray and childArray with the same group position, so childArray must hold one
 * child list for each entry of groupArray, in the same order. Both view methods reuse inflated
 * rows through a holder stored as the view's tag.
 */
package com.rentefen.fishseed.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentefen.fishseed.R;
import com.rentefen.fishseed.ui.bean.CounrtyQuotes;
import com.rentefen.fishseed.util.StringUtil;

import java.util.List;

public class CountryTrendExpandableAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private List<CounrtyQuotes.Data.Content> groupArray;
    /**
     * childArray.get(i) holds the children of groupArray.get(i); if the outer list is shorter than
     * groupArray, getChildrenCount throws IndexOutOfBoundsException for the missing groups.
     */
    private List<List<CounrtyQuotes.Data.Content.ArrBean>> childArray;

    public CountryTrendExpandableAdapter(Context mContext, List<CounrtyQuotes.Data.Content> groupArray, List<List<CounrtyQuotes.Data.Content.ArrBean>>
            childArray) {
        this.mContext = mContext;
        this.groupArray = groupArray;
        this.childArray = childArray;
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of children comes only from childArray, never from the group object.
        return childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the raw positions: group 3 gets id 3, and child 0 of every group gets id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            // The row is inflated against the parent without attaching it, so the list view adds
            // it with the right layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_group,
                    parent, false);
            holder.ll_all_trend = (LinearLayout) convertView.findViewById(R.id.ll_all_trend);
            holder.name = (TextView) convertView.findViewById(R.id.tv_main_fish_country);
            // The holder is saved as the tag so a recycled group row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // A fixed label is put before the species name on every group row.
        holder.name.setText("主营渔种:  " + StringUtil.getStr(groupArray.get(groupPosition).getFishName()));

        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean
            isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .item_country_list, parent, false);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.childName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // Even child positions (0, 2, 4) get the selected state and odd ones lose it, so rows
        // alternate in whatever look the layout gives that state. Both branches must set it,
        // because a recycled view keeps the state of its previous row.
        if (childPosition % 2 == 0) {
            holder.childName.setSelected(true);
            holder.price.setSelected(true);
            holder.number.setSelected(true);
        } else {
            holder.childName.setSelected(false);
            holder.price.setSelected(false);
            holder.number.setSelected(false);
        }

        // All three texts are read from the same child entry, found by group and child position.
        holder.childName.setText(StringUtil.getStr(childArray.get(groupPosition).get(childPosition).getCigyName()));
        holder.price.setText(StringUtil.getStr(childArray.get(groupPosition).get(childPosition).getAveragePrice()));
        // The total amount is shown with a fixed unit suffix.
        holder.number.setText(StringUtil.getStr(childArray.get(groupPosition).get(childPosition).getTotalAmount())+"尾");

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {
        public LinearLayout ll_all_trend;
        public TextView name;
    }

    /**
     * ChildHolder keeps the views of one child row so recycled rows skip the findViewById calls.
     */
    class ChildHolder {
        public LinearLayout ll_item;
        public TextView childName;
        public TextView price;
        public TextView number;
    }
}

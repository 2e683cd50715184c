/*
 * Shows every contact group as a flat list. initList loads all ContactsGroup models from
 * GroupsDBHelper into memory and notifies the list. getView binds name, member names and picture
 * onto rows that cache their child views in a ViewHolder tag. initList can be called again to
 * reload after groups change.
 */
package com.galrafen.u.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galrafen.u.R;
import com.galrafen.u.db.contacts.ContactsGroup;
import com.galrafen.u.db.contacts.GroupsDBHelper;

import java.util.List;

public class GroupsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ContactsGroup> mList;
    private GroupsDBHelper mGroupsHelper;
    private ImageLoader mILoader;

    public GroupsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mILoader = ImageLoader.getInstance();
        initList(context);
    }

    public void initList(Context context) {
        // The helper is created once with the first context; later calls reuse it and only rerun
        // getAllGroups.
        if(mGroupsHelper == null) {
            mGroupsHelper = new GroupsDBHelper(context);
        }
        mList = mGroupsHelper.getAllGroups();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ContactsGroup getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the group's own id, so list ids follow the data rather than the position.
        return mList.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated once and their views looked up once. Recycled rows fetch the
        // holder from the tag, so every view passed back must come from this adapter.
        if(view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_group, viewGroup, false);
            viewHolder.mGroupName = (TextView) view.findViewById(R.id.groups_item_name);
            viewHolder.mMembersNames = (TextView) view.findViewById(R.id.groups_item_names);
            viewHolder.mGroupImg = (ImageView) view.findViewById(R.id.groups_item_img);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        ContactsGroup group = getItem(position);
        viewHolder.mGroupName.setText(group.getName());
        viewHolder.mMembersNames.setText(group.getMembersNames());
        // Pictures load through the shared ImageLoader instance, using the group's large image
        // URI.
        mILoader.displayImage(group.getLargeImageUri(), viewHolder.mGroupImg);

        return view;
    }

    private class ViewHolder {
        TextView mGroupName;
        TextView mMembersNames;
        ImageView mGroupImg;
    }
}

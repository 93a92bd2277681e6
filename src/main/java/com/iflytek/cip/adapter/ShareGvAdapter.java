/*
 * Fills a share grid with one icon-and-label cell per ShareItem. The image comes from getIconId,
 * used as a drawable resource id, and the text comes from getName.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.ShareItem;

import java.util.List;

public class ShareGvAdapter extends BaseAdapter {

    private Context context;
    private List<ShareItem> lsShareItem;

    public ShareGvAdapter(Context context,List<ShareItem> ls) {
        this.context = context;
        this.lsShareItem = ls;
    }

    @Override
    public int getCount() {
        // size is called directly, so the list passed to the constructor must not be null.
        return lsShareItem.size();
    }

    @Override
    public Object getItem(int position) {
        return lsShareItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh cell is inflated on every call regardless of convertView, so each cell is bound
        // from scratch.
        final View view = View.inflate(context, R.layout.item_gridview_share, null);
        Holder holder = new Holder();
        holder.icon = (ImageView) view.findViewById(R.id.item_share_icon_img);
        holder.name = (TextView) view.findViewById(R.id.item_share_name_tv);
        final ShareItem share = lsShareItem.get(position);
        // setImageResource takes a resource id, so getIconId must return a valid drawable id or
        // the icon cannot load.
        holder.icon.setImageResource(share.getIconId());
        holder.name.setText(share.getName());
        return view;
    }

    private static class Holder{
        ImageView icon;
        TextView name;
    }

}

/*
 * Shows a row of tab labels in a RecyclerView where the selected tab is marked by its bean's
 * isSelect flag. onBindViewHolder colours the label and shows or hides the underline from that
 * flag. The click listener it attaches rewrites every flag so only the tapped position stays true,
 * shows the tab name in a toast, then redraws the whole list. The list passed to the constructor
 * is held and changed in place, so the caller sees the new selection too.
 */
package com.iflytek.cip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cip.R;
import com.iflytek.cip.domain.InformationTabBean;

import java.util.List;

public class InformationTabAdapter extends RecyclerView.Adapter<InformationTabAdapter.ViewHolder> {

    // 数据源
    public List<InformationTabBean> mDataList = null;
    //上下文
    public Context context;
    private LayoutInflater mInflater;

    public InformationTabAdapter(Context context, List<InformationTabBean> datas) {
        this.context = context;
        mDataList = datas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public InformationTabAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_information_tab, null);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(InformationTabAdapter.ViewHolder viewHolder, final int position) {
        // Selected tabs get the title colour and a visible underline; others get the plain text
        // colour and GONE, so the underline takes no space.
        if (mDataList.get(position).isSelect) {
            viewHolder.itemTabTv.setTextColor(context.getResources().getColor(R.color.title_color));
            viewHolder.itemTabLine.setVisibility(View.VISIBLE);
        } else {
            viewHolder.itemTabTv.setTextColor(context.getResources().getColor(R.color.information_txt));
            viewHolder.itemTabLine.setVisibility(View.GONE);
        }
        viewHolder.itemTabTv.setText(mDataList.get(position).tabName);
        viewHolder.itemTabTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在这里对点击事件进行处理

                for (int i = 0; i < mDataList.size(); i++) {
                    if (i == position) {
                        mDataList.get(i).isSelect = true;
                    } else {
                        mDataList.get(i).isSelect = false;
                    }
                }

                Toast.makeText(context, mDataList.get(position).tabName, Toast.LENGTH_SHORT).show();
                // A full refresh is needed because the previously selected row, wherever it sits,
                // must be rebound to lose its highlight.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTabTv;
        private ImageView itemTabLine;

        public ViewHolder(View view) {
            super(view);
            this.itemTabTv = (TextView) view.findViewById(R.id.item_tab_tv);
            this.itemTabLine = (ImageView) view.findViewById(R.id.item_tab_line);
        }
    }
}

/*
 * Caches the child views of one inflated list row so repeated lookups skip findViewById.
 * getInstance either inflates a new row and binds a holder to it through the view's tag, or reads
 * back the holder stored on a recycled row. getView then finds each id once and serves later calls
 * from the SparseArray.
 */
package com.iflytek.cip.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHoldUtil {

    private SparseArray<View> viewCache;
    private View mConvertView;

    private ViewHoldUtil(Context con, final int layoutId, ViewGroup parent) {
        viewCache = new SparseArray<View>();
        mConvertView = LayoutInflater.from(con).inflate(layoutId, parent, false);
        //通过setTag将holder绑定到convertView
        mConvertView.setTag(this);
    }

    public static ViewHoldUtil getInstance(Context context, View view,ViewGroup parent,int layoutId){
        if(view ==null){
            return new ViewHoldUtil(context, layoutId, parent);
        }else{
            // The recycled view must have been created by this class, or the tag is not a
            // ViewHoldUtil and the cast fails.
            return (ViewHoldUtil)view.getTag();
        }
    }

    public <T extends View> T getView(int  id){
        View v=viewCache.get(id);
        if(v==null){
            v=mConvertView.findViewById(id);
            viewCache.put(id, v);
        }
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return (T)v;
    }

    public View getConvertView() {
        return mConvertView;
    }

}

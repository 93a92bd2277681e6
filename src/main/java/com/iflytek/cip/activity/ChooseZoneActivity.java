/*
 * Lets the user pick a community in three steps (an area, then a street in it, then a community on
 * that street), and returns all three picks as this screen's result. Each step sends a request
 * through VolleyUtil, and the reply comes back on handler into handleMessage. The reply fills a
 * list and the adapter of one of the two grids. The field flag records whether gridView is showing
 * areas (true) or streets (false); both the tap handler and the reply handler read it, so it must
 * be set before each request. The header rows show each pick and let the user go back to an
 * earlier step using the lists already loaded. The search button opens SearchZoneActivity, and its
 * result is passed straight on.
 */
package com.iflytek.cip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.cip.R;
import com.iflytek.cip.adapter.ChooseRegionGridViewAdapter;
import com.iflytek.cip.adapter.ChooseZoneGridViewAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.domain.AreaBean;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：选择社区
 */
public class ChooseZoneActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {
    private GridView gridView;
    private GridView choose_zone_gridview;
    private LinearLayout mSearchZone;

    private RelativeLayout choose_area;
    private RelativeLayout choose_street;
    private RelativeLayout choose_zone;

    private TextView tv_area;
    private TextView tv_zoom;
    private TextView tv_street;

    ChooseRegionGridViewAdapter  regionAdapter;
    ChooseZoneGridViewAdapter  zoneAdapter;
    private LinearLayout back;
    private TextView tvTitle;

    /**
     * The area and street the user picked; both are put into the result Intent together with the
     * chosen community.
     */
    private AreaBean mArea;
    private AreaBean mStreet;
    /**
     * The street and area lists from the last replies; onClick rebuilds the grid from them without
     * a new request.
     */
    private List<AreaBean> mTown;
    private List<AreaBean> mCounty;
    /**
     * True while gridView lists areas and false while it lists streets; the 4097 reply reads this
     * field to decide which list to fill.
     */
    private boolean flag= true;
    /**
     * Communities from the last 12294 reply; a tap on choose_zone_gridview indexes into it.
     */
    List<AreaBean>  zoneList;


    private CIPApplication application;
    private Handler handler;
    private VolleyUtil mVolleyUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_choose_zone);
        application = (CIPApplication) getApplication();
        handler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, handler);
        initView();
        // The first request goes out with an empty parent code while flag is true, so its reply
        // fills mCounty.
        initCounty(flag,"");
        initAction();
    }

    private void initView() {

        back  = (LinearLayout) findViewById(R.id.choose_zone_back);
        back.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.choose_gridview);
        choose_zone_gridview = (GridView) findViewById(R.id.choose_zone_gridview);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        choose_area = (RelativeLayout) findViewById(R.id.choose_area);
        choose_area.setOnClickListener(this);
        choose_street = (RelativeLayout) findViewById(R.id.choose_street);
        choose_street.setOnClickListener(this);
        choose_zone = (RelativeLayout) findViewById(R.id.choose_zone);
        choose_zone.setOnClickListener(this);

        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);
        tv_zoom = (TextView) findViewById(R.id.tv_zoom);
        tv_street = (TextView) findViewById(R.id.tv_street);
        mSearchZone = (LinearLayout)findViewById(R.id.choose_zone_search);
        mSearchZone.setOnClickListener(this);

        // The header rows stay hidden until a pick makes them visible.
        choose_area.setVisibility(View.GONE);
        choose_street.setVisibility(View.GONE);
        choose_zone.setVisibility(View.GONE);

    }


    private void initAction() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first tap picks an area and sets flag to false before the request, so the
                // reply is stored in mTown. Later taps pick a street and ask for its communities
                // under the message code 12294.
                if( flag ) {
                    flag=false;
                    choose_area.setVisibility(View.VISIBLE);
                    tv_area.setText(mCounty.get(i).getAreaName());
                    mArea = mCounty.get(i);
                    initCounty(flag,mCounty.get(i).getCode());
                }else{
                    choose_street.setVisibility(View.VISIBLE);
                    mStreet =mTown.get(i);
                    tv_street.setText(mStreet.getTownName());
                    initCommunity(mStreet.getCode());
                }
            }
        });

        // This grid is only shown after a 12294 reply, by which time mArea and mStreet have both
        // been set by earlier taps.
        choose_zone_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.putExtra("area", mArea);
                intent.putExtra("street",mStreet);
                intent.putExtra("zone",zoneList.get(i));
                setResult(Activity.RESULT_OK, intent);
                finish();

            }
        });
    }

    /**
     * The parameter flag hides the field and only chooses the title; handleMessage reads the field
     * instead. sjdm is the parent code sent as "pcode", and 4097 is the message code that routes
     * the reply back.
     */
    private void initCounty( boolean flag,String sjdm ) {
        if( flag) {
            tvTitle.setText(this.getResources().getString(R.string.txt_area));
        }else {
            tvTitle.setText(this.getResources().getString(R.string.txt_street));
        }
         Map<String, String> dataMap = new HashMap();
        dataMap.put("pcode", sjdm);
        mVolleyUtil.init("04957090137b427fba244b475a95d88d", dataMap, 4097, true, true, "加载社区");
    }


    /**
     * Uses the same service id as initCounty but the message code 12294, so the reply fills the
     * community grid instead of gridView.
     */
    private void initCommunity( String jddm ) {
        tvTitle.setText(this.getResources().getString(R.string.txt_zone));

        Map<String, String> dataMap = new HashMap();
        dataMap.put("pcode", jddm);
        mVolleyUtil.init("04957090137b427fba244b475a95d88d", dataMap, 12294, true, true, "加载社区");
    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_zone_back:
                finish();
                break;
            case R.id.choose_zone_search:
                Intent intent = new Intent(this, SearchZoneActivity.class);
                // 12305 is the request code that onActivityResult checks for.
                startActivityForResult(intent, 12305);
                break;
            // Going back to the area step hides every header row, sets flag to true and rebuilds
            // the grid from the cached mCounty, with no network call.
            case R.id.choose_area:
                if( gridView.getVisibility() == View.GONE ){
                    gridView.setVisibility(View.VISIBLE);
                }
                if( choose_zone_gridview.getVisibility() == View.VISIBLE ){
                    choose_zone_gridview.setVisibility(View.GONE);
                }
                tvTitle.setText(this.getResources().getString(R.string.txt_area));

                choose_area.setVisibility(View.GONE);
                choose_street.setVisibility(View.GONE);
                choose_zone.setVisibility(View.GONE);
                flag=true;
                regionAdapter = new ChooseRegionGridViewAdapter(this, mCounty, R.layout.item_choose_zone_gridview,flag);
                gridView.setAdapter(regionAdapter);
                break;
            // Going back to the street step keeps choose_area visible, sets flag to false and
            // shows the cached mTown again.
            case R.id.choose_street:
                if( gridView.getVisibility() == View.GONE ){
                    gridView.setVisibility(View.VISIBLE);
                }
                if( choose_zone_gridview.getVisibility() == View.VISIBLE ){
                    choose_zone_gridview.setVisibility(View.GONE);
                }
                choose_street.setVisibility(View.GONE);
                choose_zone.setVisibility(View.GONE);
               tvTitle.setText(this.getResources().getString(R.string.txt_street));
                flag=false;
                regionAdapter = new ChooseRegionGridViewAdapter(this, mTown, R.layout.item_choose_zone_gridview,flag);
                gridView.setAdapter(regionAdapter);
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {



        // A message whose what equals the cancel code from VolleyUtil is used up by resetting that
        // code to -1, and it is not handled as a reply.
        if( mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == message.what) {
            mVolleyUtil.setmCancelWhat(-1);
        }else{
            SoapResult result = (SoapResult) message.obj;
            switch (message.what) {
                case 4097:
                    if (result.isFlag()) {
                        if( flag ) {
                            // The reply data is a JSON array, and it is parsed with a TypeToken
                            // because the element type of List<AreaBean> is erased at runtime.
                            mCounty = new Gson().fromJson(result.getData(), new TypeToken<List<AreaBean>>() {
                            }.getType());
                            regionAdapter = new ChooseRegionGridViewAdapter(this, mCounty, R.layout.item_choose_zone_gridview,flag);
                        }else{
                            mTown = new Gson().fromJson(result.getData(), new TypeToken<List<AreaBean>>() {
                            }.getType());
                            regionAdapter = new ChooseRegionGridViewAdapter(this, mTown, R.layout.item_choose_zone_gridview,flag);
                        }
                        gridView.setAdapter(regionAdapter);
                    } else {
                        BaseToast.showToastNotRepeat(this, "加载地区失败", 2000);
                    }
                    break;
                case 12294:
                    if (result.isFlag()) {
                        zoneList = new Gson().fromJson(result.getData(), new TypeToken<List<AreaBean>>() {
                        }.getType());
                        // Hides the area and street grid so that only the community grid is on
                        // screen.
                        gridView.setVisibility(View.GONE);
                        choose_zone_gridview.setVisibility(View.VISIBLE);
                        zoneAdapter = new ChooseZoneGridViewAdapter(this,zoneList , R.layout.item_choose_zone_gridview);
                        choose_zone_gridview.setAdapter(zoneAdapter);

                    } else {
                        BaseToast.showToastNotRepeat(this, "加载社区失败", 2000);
                    }
                    break;
            }
        }
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12305:
                // On success the search screen's Intent is passed on unchanged as this screen's
                // result, and this screen closes.
                if(resultCode== Activity.RESULT_OK ){
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses VolleyUtil before super.onDestroy() so that nothing it shows outlives the
        // activity.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Shows a paged, pull-to-refresh list of system notices and keeps a shared record of which notices
 * have been read. createView sets up the list and asks for page 1. Each response arrives in
 * handleMessage, which either replaces or appends rows and switches between the list and a status
 * view. Pulling up asks for the next page until a short page marks the end. Opening a notice adds
 * it to the cached read list, and coming back reloads every page shown so far in a single request.
 */
package com.iflytek.cip.fragment.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.SearchSystemMsgActivity;
import com.iflytek.cip.activity.SystemMsgDetailActivity;
import com.iflytek.cip.adapter.SystemMsgAdapter;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.domain.MsgSysContent;
import com.iflytek.cip.util.DataCacheUtils;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.squareup.otto.BasicBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMsgFragment extends BaseWebFragment implements Handler.Callback, PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener {
    private static final String TAG = SystemMsgFragment.class.getSimpleName();
    //配置用户记录是否读状态
    public static final List<MsgSysContent> mItems;
    private Activity activity;
    private PullToRefreshListView mListView;

    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    private CIPApplication application;

    private List<MsgSysContent> mSystemMsgs;
    private SystemMsgAdapter mAdapter;
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;

    private List<MsgSysContent> list;
    /**
     * Paging state: currentPage starts at 1 and pageSize at 5. isLoadingAll is set once a page
     * comes back shorter than pageSize. isFirst and isBack only decide whether the "已全部加载" toast
     * is shown.
     */
    private int currentPage = 1;
    private int pageSize = 5;
    private boolean isLoadingAll = false;
    private boolean isFirst = true;
    private boolean isBack=false;
    private static final int REQUEST_CODE_SYSTEM_MSG = 0;
    public static final String DATA_CACHE_FOR_SYSTEM_MSG = "data_cache_for_system_msg";
    private DataCacheUtils mDataCacheUtils;
    private CustomDataStatusView mView;
    private ImageView systemMsgIv;

    static {
        mItems = new ArrayList<MsgSysContent>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        mDataCacheUtils = DataCacheUtils.getAppConfig(activity.getApplicationContext());
    }

    /**
     * Registered in createView and unregistered in onDestroy, so each view creation pairs with one
     * destroy.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();

    @Override
    protected ViewGroup buildWebContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.lv_system_msg);
    }

    protected View createView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // The handler uses this fragment as its callback, so VolleyUtil's replies reach
        // handleMessage on the main thread.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activity, mHandler);
        application = (CIPApplication) activity.getApplication();
        cipAccountDao = new CIPAccountDao(activity);
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));

        //注册bus
        mBasicBus.register(this);

        View view = inflater.inflate(R.layout.fragment_system_msg, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_system_msg);
        //空列表展示
        mView = (CustomDataStatusView) view.findViewById(R.id.cdsv_data);
        systemMsgIv = (ImageView) view.findViewById(R.id.system_msg_iv);
        systemMsgIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchSystemMsgActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SYSTEM_MSG);
            }
        });
        initListView();
        // The first load shows the loading dialog; later refreshes and page loads pass false.
        getSystemMsg(true);

        return view;

    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // BOTH enables pull-down to refresh and pull-up to load more, routed to
        // onPullDownToRefresh and onPullUpToRefresh.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mSystemMsgs = new ArrayList<MsgSysContent>();
        mAdapter = new SystemMsgAdapter(mSystemMsgs, activity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
    }

    /**
     * 加载消息
     *
     * @param isShowDialog
     */
    private void getSystemMsg(boolean isShowDialog) {

        // Reads the current values of currentPage and pageSize, so callers set those fields before
        // calling. The keywords field is always empty here.
        Map<String, String> dataMap = new HashMap<String, String>();

        dataMap.put("currentPageNo", String.valueOf(currentPage));
        dataMap.put("pageSize", String.valueOf(pageSize));
        dataMap.put("keywords", "");

        Log.d("城市令结果", "currentPageNo: " + String.valueOf(currentPage));
        // handleMessage only acts on what 4097, the same code passed here.
        mVolleyUtil.init("69ea625c77b042e68e648ee39df9d6f1", dataMap, 4097, isShowDialog,true,"系统通知加载中...");
    }

    public boolean handleMessage(Message msg) {
        // Runs for every message, including the -1 sent when no pages are left, so the pull
        // spinner always stops.
        mListView.onRefreshComplete();

        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {
            case 4097:
                if (result != null) {
                    Log.i("msgdebug", "系统消息结果返回=====" + result.getData());
                    if (result.isFlag()) {

                        list = null;
                        if (StringUtils.isNotBlank(result.getData())) {
                            list = new Gson().fromJson(result.getData(), new TypeToken<List<MsgSysContent>>() {
                            }.getType());
                        }

                        // A non-empty page shorter than pageSize marks the end of the list. With
                        // pageSize 5, a page of 3 sets isLoadingAll. The toast is skipped on a
                        // pull-down load (isFirst) and on the reload after returning from another
                        // screen (isBack).
                        if (list != null && list.size() > 0) {
                            if (list.size() < pageSize) {
                                isLoadingAll = true;
                                if (!isFirst) {
                                    if(!isBack) {
                                        BaseToast.showToastNotRepeat(activity, "已全部加载", 2000);
                                    }
                                }
                            }
                        } else {
                            isLoadingAll = false;
                        }

                        if (list != null && list.size() > 0) {
                            // Page 1 replaces the rows and later pages append. This lets a
                            // pull-down refresh, and the reload in onActivityResult, start the
                            // list over.
                            if (currentPage == 1) {
                                mSystemMsgs.clear();
                            }
                            mSystemMsgs.addAll(list);

                        }
                        List<MsgSysContent> arrayList = (List<MsgSysContent>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SYSTEM_MSG);
                        if (arrayList != null) {
                            mItems.clear();
                            mItems.addAll(arrayList);
                        }
                        mAdapter.notifyDataSetChanged();
                        // The status view and the list are shown one at a time. An empty result
                        // shows the "no data" state in place of the list.
                        if (mSystemMsgs.isEmpty()) {
                            mView.setVisibility(View.VISIBLE);
                            mView.setTextViewText("暂无数据");
                            mView.setImageViewResource(R.drawable.search_no);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Error code "100004" gets the no-network message. Any other failure gets
                        // the generic error. A null result only stops the spinner.
                        if("100004".equals(result.getErrorCode())){
                            mView.setVisibility(View.VISIBLE);
                            mView.setTextViewText("世界上最遥远的距离就是没有网络~");
                            mView.setImageViewResource(R.drawable.no_network);
                            mListView.setVisibility(View.GONE);
                        }else {
                            mView.setVisibility(View.VISIBLE);
                            mView.setTextViewText("出错了");
                            mView.setImageViewResource(R.drawable.search_data_error);
                            mListView.setVisibility(View.GONE);
                        }

                    }
                }
                break;
        }
        return false;
    }

    public void onDestroy() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        // Resets paging so the response replaces the list from page 1.
        isFirst = true;
        currentPage = 1;
        isLoadingAll = false;
        isBack=false;
        getSystemMsg(false);

    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Marks this as a page load so the end-of-list toast may show.
        isFirst = false;
        if (!isLoadingAll) {
            currentPage++;
            isBack=false;
            getSystemMsg(false);
        } else {
            BaseToast.showToastNotRepeat(activity, "已全部加载", 2000);
            // No request is made here, so this empty message makes handleMessage stop the pull-up
            // spinner.
            mHandler.sendEmptyMessage(-1);
        }
    }


    /**
     * listview item点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions reported by this list run one ahead of mSystemMsgs, so position 1 maps to
        // index 0.
        MsgSysContent msgSysContent = mSystemMsgs.get(position - 1);
        Intent intent = new Intent(activity, SystemMsgDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msgSysContent", msgSysContent);
        intent.putExtras(bundle);
        // The notice is recorded as read before the detail screen opens.
        saveItemsStatus(msgSysContent);
        startActivityForResult(intent, REQUEST_CODE_SYSTEM_MSG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SYSTEM_MSG) {
            isBack=true;
            //返回时从第一页重新加载已加载的条数，每条只显示一次
            pageSize = currentPage * pageSize;
            currentPage = 1;
            getSystemMsg(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存被读状态
     */
    private void saveItemsStatus(MsgSysContent msgSysNotice) {
        // Builds the list that is saved back to the read-status cache. With no cache yet, the
        // saved list holds only the clicked notice.
        List<MsgSysContent> arrayList = (List<MsgSysContent>) mDataCacheUtils.readObject(DATA_CACHE_FOR_SYSTEM_MSG);
        List<MsgSysContent> tempList = new ArrayList<MsgSysContent>();
        if (arrayList == null) {
            tempList.add(msgSysNotice);
        } else {
            // The clicked notice goes to the front. Later entries with the same mid are then
            // dropped so that notice appears once.
            arrayList.add(0, msgSysNotice);
            for (int i = 1; i < arrayList.size(); i++) {
                if (arrayList.get(0).getMid().equals(arrayList.get(i).getMid())) {
                    arrayList.remove(arrayList.get(i));
                }
            }
            // Every entry kept is marked with read status "1" before it is saved.
            for (int i = 0; i < arrayList.size(); i++) {
                arrayList.get(i).setReadStatus("1");
                tempList.add(arrayList.get(i));
            }
        }
        mDataCacheUtils.saveObject((Serializable) tempList, DATA_CACHE_FOR_SYSTEM_MSG);
    }

    @Override
    public void onDestroyView() {
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onVisibilityChangedToUser(boolean isVisibleToUser) {
        //fragment的显示与隐藏
        if (isVisibleToUser) {
            // Posts the string "change" on the shared bus each time the fragment becomes visible.
            mBasicBus.post("change");
        }
        super.onVisibilityChangedToUser(isVisibleToUser);
    }


    @Override
    public void onStart() {
        super.onStart();
    }
}

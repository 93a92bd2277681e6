/*
 * Shows a local nearby.html page in a web view, adds a JavaScript plugin named "nearbyPlugin", and
 * drives the page by calling its JS functions. On the page's "picClick", the plugin posts message
 * 12387 to this fragment's Handler, and handleMessage may then call bubbleOut() in the page. The
 * other handled plugin actions answer with the stored area code. Any other Handler message is cast
 * to a SoapResult. A successful result is passed to a JS method; error code 100004 swaps the web
 * view for a no-network status view. The fragment joins the shared Otto bus in onCreate and leaves
 * it in onDestroy.
 */
package com.iflytek.cip.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.activity.HomeActivity;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.CustomDataStatusView;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.IFlyPreferences;
import com.iflytek.mobilex.hybrid.PluginEntry;
import com.iflytek.mobilex.hybrid.base.BaseWebFragment;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONException;

/**
 * 发现主页
 */
public class DiscoverFragment extends BaseWebFragment implements Handler.Callback {
    private Gson gson;
    /**
     * http 请求工具类对象
     */
    private VolleyUtil mVolleyUtil;
    private Handler mHandler;

    private CIPAccountDao cipAccountDao;
    private CIPAccount account;
    /**
     * Stays empty unless a userId is stored and an account for it is found in createView.
     */
    private String token = "";
    private CIPApplication application;
    private LinearLayout webLayout;
    private CustomDataStatusView statusView;
    private String isAuth;
    /**
     * Set when a successful result carries empty data or "[]"; the next 12387 message then skips
     * bubbleOut and clears this flag.
     */
    private boolean isNodata;
    /**
     * handleMessage acts on 12387 only while this is true and resets it to false, so each arming
     * allows at most one bubble check.
     */
    public boolean isShow;

    /**
     * onHiddenChanged reloads the page only after this has been set false, and sets it back to
     * true, so each reload request triggers one reload.
     */
    public boolean isRepeat = true;
    public BasicBus mBasicBus = MessageBus.getBusInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribe methods start receiving posts from here on; the matching unregister is in
        // onDestroy.
        mBasicBus.register(this);
    }


    @Override
    protected ViewGroup buildWebContainer(View root) {
        return (ViewGroup) root.findViewById(R.id.discover_web_view);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadUrl("file://" + getActivity().getApplicationContext().getFilesDir().getAbsolutePath()
                + "/cip/public/wcportal/0.0.1/page/nearby.html");
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        webLayout = (LinearLayout) view.findViewById(R.id.discover_web_view);
        statusView = (CustomDataStatusView) view.findViewById(R.id.cdsv_data);
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(getActivity(), mHandler);
        gson = new Gson();
        cipAccountDao = new CIPAccountDao(getActivity());
        application = (CIPApplication) getActivity().getApplication();
        // May be null when no userId is stored or no row matches; the token below and
        // handleMessage both handle that case.
        account = cipAccountDao.getAccountByUserId(application.getString("userId"));
        if (!TextUtils.isEmpty(application.getString("userId")) && account != null) {
            token = account.getToken();
        }

        // Retry: leaves the status view only if the network is up, then asks the host (cast to
        // HomeActivity) to switch to its home fragment; otherwise the offline view is restored.
        statusView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                if (NetUtil.isNetworkAvailable(getActivity())) {
                    ((HomeActivity) getActivity()).jumpHomeFragment();
                } else {
                    statusView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !isRepeat) {
            isRepeat = true;
            loadUrl(application.handleUrl("nearby.html"));
        }
    }

    public void scrollTo(String position) {
        // Nothing to do on this page
    }

    @Subscribe
    public void excuteAction(String msg) {
        // Both messages resend the area to the page; with area_code "340100" the call carries
        // {"areaId":"340100"} to getAreaId.
        if ("auto_serice".equals(msg)) {
            loadUrl(CommUtil.formatJsMethod("getAreaId", "{\"areaId\":\"" + application.getString("area_code") + "\"}"));
        } else if ("update_service_detail_back".equals(msg)) {
            loadUrl(CommUtil.formatJsMethod("getAreaId", "{\"areaId\":\"" + application.getString("area_code") + "\"}"));
        }
    }

    @Override
    protected void loadConfig(Context context, IFlyPreferences preferences, List<PluginEntry> plugins) {
        super.loadConfig(context, preferences, plugins);
        plugins.add(new PluginEntry("nearbyPlugin", new nearbyPlugin()));
    }

    private class nearbyPlugin extends AbsPlugin {
        @Override
        public boolean execute(String action, String params, CallbackContext callbackContext)
                throws JSONException {
            if (StringUtils.isEquals("picClick", action)) {
                // Instead of working inside the plugin call, it hands off to handleMessage, where
                // the account is read again and the web view is called.
                mHandler.sendEmptyMessage(12387);
                return true;
            } else if (StringUtils.isEquals("appClick", action)) {
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
                return true;
            } else if (StringUtils.isEquals("regionClick", action)) {
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
                return true;
            } else if (StringUtils.isEquals("listClick", action)) {
                callbackContext.success("{\"areaId\":\"" + application.getString("area_code") + "\"}");
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 12387:
                // Trace: an account with isShow "true" and no empty-data flag, or no account at
                // all, triggers bubbleOut; an empty-data flag only clears itself; an account with
                // any other isShow does nothing.
                if (isShow) {
                    cipAccountDao = new CIPAccountDao(getActivity());
                    account = cipAccountDao.getAccountByUserId(application.getString("userId"));
                    isShow = false;
                    if (account != null && "true".equals(account.getIsShow()) && !isNodata) {
                        mAppView.loadUrl("javascript: bubbleOut()");
                    } else if (account == null && !isNodata) {
                        mAppView.loadUrl("javascript: bubbleOut()");
                    } else if (isNodata) {
                        isNodata = false;
                    }
                }
                break;
            default:
                // Every non-12387 message must carry a SoapResult in obj.
                SoapResult result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    mAppView.loadUrl(CommUtil.formatJsMethod(result.getJsMethod(), result.getData()));
                    // Data is still passed to the page before being flagged as empty.
                    if (TextUtils.isEmpty(result.getData()) || "[]".equals(result.getData()))
                        isNodata = true;
                } else {
                    // Only error 100004 switches to the no-network view; other failures leave the
                    // screen unchanged.
                    if ("100004".equals(result.getErrorCode())) {
                        statusView.setTextViewText("世界上最遥远的距离就是没有网络~");
                        statusView.setTextViewTextTwo("轻点屏幕重试");
                        statusView.setImageViewResource(R.drawable.no_network);
                        statusView.setVisibility(View.VISIBLE);
                        webLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Null when createView never ran, because the utility is built there.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        mBasicBus.unregister(this);
        super.onDestroy();
    }
}

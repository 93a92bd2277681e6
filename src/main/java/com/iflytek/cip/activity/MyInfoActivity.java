/*
 * Shows the signed-in user's profile and lets them change the head picture, open linked pages for
 * nickname, phone, password, certification and the cross-platform user center, and log out. The
 * activity shows one of two panels, enterprise or personal, chosen by the cached CIPAccount's
 * USER_TYPE. Account data comes from CIPAccountDao under the application's "userId". It is either
 * rendered straight away by initData or first refreshed from the server (request 4099), merged and
 * saved in handleMessage, and then rendered. Every VolleyUtil request reports back through
 * mHandler to handleMessage, switched on its numeric what code, while picked, shot and clipped
 * images return through onActivityResult request codes. The activity is registered on the shared
 * message bus from onCreate to onDestroy, so any CIPAccount posted there re-renders the page.
 */
package com.iflytek.cip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.base.BaseActivity;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.R;
import com.iflytek.cip.application.CIPApplication;
import com.iflytek.cip.customview.ExitPopupwindow;
import com.iflytek.cip.customview.SelectPhotoPopupWindow;
import com.iflytek.cip.dao.CIPAccountDao;
import com.iflytek.cip.domain.Account;
import com.iflytek.cip.domain.CIPAccount;
import com.iflytek.cip.util.CommUtil;
import com.iflytek.cip.util.ImageUtil;
import com.iflytek.cip.util.MessageBus;
import com.iflytek.cip.util.NetStateUtil;
import com.iflytek.cip.util.SoapResult;
import com.iflytek.cip.util.TimeUtil;
import com.iflytek.cip.util.VolleyUtil;
import com.limpoxe.fairy.util.FileUtil;
import com.squareup.otto.BasicBus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyInfoActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = MyInfoActivity.class.getSimpleName();

    private LinearLayout back;//返回

    private LinearLayout head;//头像
    private ImageView headPic;//头像

    private LinearLayout nickName;//昵称线性布局
    private TextView nickNameTv;//昵称
    private LinearLayout gender;//性别线性布局
    private TextView genderTv;//性别
    /**
     * Hidden by initData when AUTH_STATUS is "1", together with making the gender row unclickable.
     */
    private ImageView genderArrawIV;//性别箭头
    private LinearLayout telephone;
    private TextView telephoneTv;//电话

    /**
     * Divider images for the enterprise code rows; initData shows or hides each one together with
     * its matching row, so a blank code leaves neither a row nor a stray line.
     */
    @ViewInject(id=R.id.zzjgdm_line)
    private ImageView zzjgdmLine;
    @ViewInject(id=R.id.gszch_line)
    private ImageView gszchLine;
    @ViewInject(id=R.id.shxydm_line)
    private ImageView shxydmLine;
    @ViewInject(id=R.id.zcdjzh_line)
    private ImageView zcdjzhLine;
    @ViewInject(id=R.id.swdjh_line)
    private ImageView swdjhLine;

    /**
     * Rows for the enterprise registration codes; initData sets each to GONE when its code is
     * blank.
     */
    @ViewInject(id=R.id.legal_person_info_zzjgdm)
    private LinearLayout zzjgdmLin;
    @ViewInject(id=R.id.legal_person_info_gszch)
    private LinearLayout gszchLin;
    /**
     * Row that holds the USC_CODE value, toggled in initData together with shxydmLine.
     */
    @ViewInject(id=R.id.legal_person_info_gender)
    private LinearLayout shxydmLin;
    @ViewInject(id=R.id.legal_person_info_zcdjzh)
    private LinearLayout zcdjzhLin;
    @ViewInject(id=R.id.legal_person_info_swdjh)
    private LinearLayout swdjhLin;

    /**
     * Filled from codes that handleMessage stores with JsonElement.toString(), which is why
     * initData strips double quotes before showing them.
     */
    @ViewInject(id=R.id.legal_tv_person_info_zzjgdm)
    private TextView zzjgdmTxt;//组织机构代码
    @ViewInject(id=R.id.legal_tv_person_info_gszch)
    private TextView gszchTxt;//工商注册号
    @ViewInject(id=R.id.legal_tv_person_info_zcdjzh)
    private TextView zcdjzhTxt;//登记证照号码
    @ViewInject(id=R.id.legal_tv_person_info_swdjh)
    private TextView swdjhTxt;//税务登记号
    @ViewInject(id=R.id.legal_tv_person_info_zhanghao)
    private TextView zhanghao;//账号

    private LinearLayout chooseZone;//选择地区
    private TextView chooseZoneTv;//地区

    private LinearLayout changePassword;//修改密码
    private LinearLayout userCenter;//个人中心（跨平台）
    private RelativeLayout certify;
    private TextView certifyResult;//认证结果或者认证按钮
    private ImageView ivCertifyState;
    private Button exitLogin;
    /**
     * Built in onCreate with mHandler, so every request reply lands in handleMessage; dismissed in
     * onDestroy.
     */
    private VolleyUtil mVolleyUtil;
    private CIPApplication application;
    /**
     * Cached account record, loaded by user id in onCreate and reloaded by initData and several
     * onActivityResult branches; onClick reads USER_TYPE, AUTH_STATUS and AUTH_TYPE from it to
     * choose where to go.
     */
    private CIPAccount cipAccount;
    private CIPAccountDao cipAccountDao;
    private Handler mHandler;
    /**
     * Path of the head image that submitToWeb encodes; it starts as a dated file name under the
     * image directory and is overwritten by the gallery path in onActivityResult and by the
     * clipped image path in updataHeadImgInDao.
     */
    private String mHeadDirPath = CommUtil.getImgFilePath() +
            TimeUtil.getDate() + ".jpg";//获取头像的父目录+获取头像的名称
    private CommUtil commUtil;
    private ImageUtil imageUtil;
    private NetStateUtil netStateUtil;
    private ExitPopupwindow exitLoginDialog;
    /**
     * Request code for ClipImageActivity results; the same number is also a case in handleMessage,
     * where it returns true.
     */
    private static final int REQUEST_CODE_HANDLEBACK = 1002;

    /**
     * Photo source popup; kept in a field so onActivityResult and onBackPressed can dismiss it.
     */
    private SelectPhotoPopupWindow selectPhotoPopupWindow;
    private TextView takePhoto;
    private TextView selectPhoto;

    /**
     * Fixed camera output file, so each new photo overwrites the last one; onActivityResult may
     * rotate it in place before clipping.
     */
    private static final String CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath() + "userHead.jpg";//拍照图片保存地址
    private String loginType;

    public static final String MODE_FOR_INFO = "my_info";

    /**
     * Shared bus instance; onCreate registers this activity so excuteAction1 receives CIPAccount
     * events, and exitLogin posts "exit_login" on it.
     */
    public BasicBus mBasicBus = MessageBus.getBusInstance();
    /**
     * One of the two scroll views is made visible in onCreate according to USER_TYPE.
     */
    @ViewInject(id=R.id.legal_person_info)
    private ScrollView legalPersonInfoScrollView;
    @ViewInject(id=R.id.person_info)
    private ScrollView personInfoScrollView;
    @ViewInject(id=R.id.title)
    private TextView titleTxt;

    @ViewInject(id=R.id.legal_tv_person_info_zhanghao)
    private TextView legal_tv_person_info_zhanghao;//账号
    @ViewInject(id=R.id.legal_tv_person_info_gender)
    private TextView legal_tv_person_info_gender;//社会信用代码


    @ViewInject(id=R.id.legal_iv_person_info_head)
    private ImageView legalImg;
    /**
     * The clickable enterprise views name onClick as their handler; the activity's onClick switch
     * pairs each of their ids with the matching personal-layout id.
     */
    @ViewInject(id=R.id.legal_person_info_head,listenerName="onClick", methodName="onClick")
    private LinearLayout legalLine;
    @ViewInject(id=R.id.legal_tv_person_info_nickname)
    private TextView lagelName;
    @ViewInject(id=R.id.legal_tv_person_info_gender)
    private TextView lagelCode;
    @ViewInject(id=R.id.legal_person_info_telephone,listenerName="onClick", methodName="onClick")
    private LinearLayout lagelPhoneLine;
    @ViewInject(id=R.id.legal_tv_person_info_telephone)
    private TextView legalPhoneText;
    @ViewInject(id=R.id.legal_person_info_change_password,listenerName="onClick", methodName="onClick")
    private LinearLayout lagelChangePswLine;

    @ViewInject(id=R.id.legal_person_info_center,listenerName="onClick", methodName="onClick")
    private LinearLayout legalLinear;
    @ViewInject(id=R.id.legal_person_info_certify,listenerName="onClick", methodName="onClick")
    private RelativeLayout legalCerityRela;
    @ViewInject(id=R.id.legal_tv_person_info_danwei)
    private TextView legal_tv_person_info_danwei; //单位
    @ViewInject(id=R.id.legal_tv_person_info_certify)
    private TextView lagalStatus; //认证
    @ViewInject(id=R.id.legal_iv_certify_state)
    private ImageView legal_iv_img;
    @ViewInject(id=R.id.legal_person_info_exitlogin,listenerName="onClick", methodName="onClick")
    private Button lagalBtn; //退出登录按钮


    @ViewInject(id=R.id.legal_tv_person_renzheng)
    private TextView legal_tv_person_renzheng;//认证状态
    @ViewInject(id=R.id.legal_tv_person_youxiang)
    private TextView legal_tv_person_youxiang;//邮箱
    @ViewInject(id=R.id.legal_tv_person_dianhua)
    private TextView legal_tv_person_dianhua;//电话
    @ViewInject(id=R.id.legal_tv_person_dizhi)
    private TextView legal_tv_person_dizhi;//地址
    @ViewInject(id=R.id.legal_tv_person_chengli)
    private TextView legal_tv_person_chengli;//成立日期
    @ViewInject(id=R.id.legal_tv_person_fading)
    private TextView legal_tv_person_fading;//法定人
    @ViewInject(id=R.id.legal_tv_person_zuihou)
    private TextView legal_person_zuihou;//最后登录
    /**
     * setContentView must run before initView because findViewById needs the inflated layout. The
     * Handler is built with this activity as its callback, so the VolleyUtil created next delivers
     * results to handleMessage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        initView();
        mBasicBus.register(this);
        application=(CIPApplication)getApplication();
        mHandler = new Handler(this);
        mVolleyUtil=new VolleyUtil(this,mHandler);
        cipAccountDao = new CIPAccountDao(this);
        imageUtil = new ImageUtil();//初始化ImageUtil

        //进入个人中心后判断是刷新页面还是重新获取数据
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        // getCertifyInfo reads cipAccount.getToken(), so the null test here also ensures a cached
        // account exists before the server is asked. Example: account cached and isCertify() false
        // leads to request 4099, and its reply later renders through initData; any other
        // combination renders local data at once.
        if (application.isCertify()||null == cipAccount) {
            initData();
        } else {
            getCertifyInfo();
        }
        loginType = application.getString("LOGIN_TYPE");
        // With no cached account the title and panel visibility are left as the layout defines
        // them.
        if (cipAccount!=null){
            // USER_TYPE "1" selects the enterprise panel titled 企业信息; any other value, including
            // null, selects the personal panel.
            if ("1".equals(cipAccount.getUSER_TYPE())){
                titleTxt.setText("企业信息");
                personInfoScrollView.setVisibility(View.GONE);
                legalPersonInfoScrollView.setVisibility(View.VISIBLE);
            }else {
                titleTxt.setText("个人信息");
                personInfoScrollView.setVisibility(View.VISIBLE);
                legalPersonInfoScrollView.setVisibility(View.GONE);
            }
        }

    }


    //初始化控件
    private void initView() {
        // Binds the personal-layout views by id and makes this activity their click listener; the
        // enterprise-panel views are the @ViewInject fields declared above.
        back=(LinearLayout)findViewById(R.id.person_info_back);
        back.setOnClickListener(this);
        head=(LinearLayout)findViewById(R.id.person_info_head);
        head.setOnClickListener(this);
        headPic=(ImageView)findViewById(R.id.iv_person_info_head);
        nickName=(LinearLayout)findViewById(R.id.person_info_nickname);
        nickName.setOnClickListener(this);
        gender=(LinearLayout)findViewById(R.id.person_info_gender);
        gender.setOnClickListener(this);
        telephone=(LinearLayout)findViewById(R.id.person_info_telephone);
        telephone.setOnClickListener(this);
        chooseZone=(LinearLayout)findViewById(R.id.person_info_address);
        chooseZone.setOnClickListener(this);
        changePassword=(LinearLayout)findViewById(R.id.person_info_change_password);
        changePassword.setOnClickListener(this);
        userCenter=(LinearLayout)findViewById(R.id.person_info_center);
        userCenter.setOnClickListener(this);
        certify=(RelativeLayout)findViewById(R.id.person_info_certify);
        certify.setOnClickListener(this);
        nickNameTv=(TextView)findViewById(R.id.tv_person_info_nickname);
        genderTv=(TextView)findViewById(R.id.tv_person_info_gender);
        genderArrawIV=(ImageView)findViewById(R.id.person_info_arrow_iv);
        telephoneTv=(TextView)findViewById(R.id.tv_person_info_telephone);
        chooseZoneTv=(TextView)findViewById(R.id.tv_person_info_address);
        certifyResult=(TextView)findViewById(R.id.tv_person_info_certify);
        ivCertifyState=(ImageView)findViewById(R.id.iv_certify_state);
        ivCertifyState.setOnClickListener(this);
        exitLogin=(Button)findViewById(R.id.person_info_exitlogin);
        exitLogin.setOnClickListener(this);
    }



    private void getCertifyInfo() {
        // Sends only the cached token; precondition is a non-null cipAccount. The reply arrives in
        // handleMessage under what 4099, which merges it into the stored account and calls
        // initData.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("token", cipAccount.getToken());
        mVolleyUtil.init("5eaaef1ea4dd48258e28910ab8b42ae6", dataMap, 4099, true, true, "正在加载，请稍后...");
    }

    //初始化数据
    private void initData() {
        // Reloads from the DAO instead of trusting the field, so a bus event or a fresh save in
        // handleMessage is always rendered with the latest stored record.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId"));
        // Stays empty when no account is cached; the two image loads at the end still run with
        // this empty URL.
        String mUrl = "";
        if (null != cipAccount) {
            mUrl = cipAccount.getPhotoUrl();                //头像
            if (StringUtils.isBlank(cipAccount.getName())) {
                lagelName.setText("");                 //姓名
            }else{
                lagelName.setText(cipAccount.getName());
            }
            if (StringUtils.isBlank(cipAccount.getLoginName())) {
                zhanghao.setText("");                 //账号
            }else{
                zhanghao.setText(cipAccount.getLoginName());
            }
            if (!StringUtils.isBlank(cipAccount.getAIC_CODE())) {
                // The stored code may carry JSON quotes because handleMessage saves it with
                // toString(); for example a stored value "\"ABC\"" is shown as ABC.
                gszchTxt.setText((cipAccount.getAIC_CODE()).replace("\"",""));                 //工商注册号
                gszchLin.setVisibility(View.VISIBLE);
                gszchLine.setVisibility(View.VISIBLE);
            }else{
                gszchLin.setVisibility(View.GONE);
                gszchLine.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(cipAccount.getORG_CODE())) {
                zzjgdmTxt.setText((cipAccount.getORG_CODE()).replace("\"",""));                 //组织机构代码
                zzjgdmLin.setVisibility(View.VISIBLE);
                zzjgdmLine.setVisibility(View.VISIBLE);
            }else{
                zzjgdmLin.setVisibility(View.GONE);
                zzjgdmLine.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(cipAccount.getTAX_CODE())) {
                swdjhTxt.setText((cipAccount.getTAX_CODE()).replace("\"",""));                 //税务登记号
                swdjhLin.setVisibility(View.VISIBLE);
                swdjhLine.setVisibility(View.VISIBLE);
            }else{
                swdjhLin.setVisibility(View.GONE);
                swdjhLine.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(cipAccount.getUSC_CODE())) {
                lagelCode.setText(cipAccount.getUSC_CODE().replace("\"",""));                 //社会信用代码
                shxydmLin.setVisibility(View.VISIBLE);
                shxydmLine.setVisibility(View.VISIBLE);
            }else{
                shxydmLin.setVisibility(View.GONE);
                shxydmLine.setVisibility(View.GONE);
            }
            if (!StringUtils.isBlank(cipAccount.getOTHER_CODE())) {
                zcdjzhTxt.setText((cipAccount.getOTHER_CODE()).replace("\"",""));                 //登记证照号码
                zcdjzhLin.setVisibility(View.VISIBLE);
                zcdjzhLine.setVisibility(View.VISIBLE);
            }else{
                zcdjzhLin.setVisibility(View.GONE);
                zcdjzhLine.setVisibility(View.GONE);
            }
            if (StringUtils.isBlank(cipAccount.getMOBILE_PHONE())) {
                legalPhoneText.setText("");               //电话
            }else{
                // Enterprise phone mask: keeps characters 0 to 2, inserts four asterisks, then
                // characters 7 to 10. Example "13812345678" becomes "138****5678".
                legalPhoneText.setText(cipAccount.getMOBILE_PHONE().substring(0, 3) + "****" + cipAccount.getMOBILE_PHONE().substring(7, 11));
            }
            if (StringUtils.isBlank(cipAccount.getNickName())) {
                nickNameTv.setText("");                   //昵称
            }else{
                nickNameTv.setText(cipAccount.getNickName());
            }
            // SEX codes: blank or "0" show nothing, "1" shows 男, "2" shows 女, and any other value
            // shows nothing.
            if (StringUtils.isBlank(cipAccount.getSEX())||"0".equals(cipAccount.getSEX())) {//未设置性别
                genderTv.setText("");                 //性别
            }else{
                if ("1".equals(cipAccount.getSEX())) {
                    genderTv.setText("男");
                } else if ("2".equals(cipAccount.getSEX())) {
                    genderTv.setText("女");
                } else {
                    genderTv.setText("");
                }
            }

            if (StringUtils.isBlank(cipAccount.getMOBILE_PHONE())) {
                telephoneTv.setText("");                 //手机号
            }else{
                // The personal panel masks through getPhone, whose asterisk count follows the
                // number's length.
                telephoneTv.setText(getPhone(cipAccount.getMOBILE_PHONE()));
            }

            if (StringUtils.isBlank(cipAccount.getRESIDENCE_FULL())) {
                chooseZoneTv.setText("");                 //地址
            }else{
                chooseZoneTv.setText(cipAccount.getRESIDENCE_FULL());
            }

            //企业信息
            if (StringUtils.isBlank(cipAccount.getNickName())) {
                legal_tv_person_info_zhanghao.setText("");                 //账号
            }else{
                legal_tv_person_info_zhanghao.setText(cipAccount.getNickName());
            }
            if (StringUtils.isBlank(cipAccount.getCOMPANY_TYPE())) {
                legal_tv_person_info_danwei.setText("");                 //单位
            }else{
                legal_tv_person_info_danwei.setText(cipAccount.getCOMPANY_TYPE());
            }
            if (StringUtils.isBlank(cipAccount.getUSC_CODE())) {
                legal_tv_person_info_gender.setText("");                 //社会信用代码
            }else{
                legal_tv_person_info_gender.setText(cipAccount.getUSC_CODE());
            }
            // Enterprise certification level text: "0" 未认证, "1" 初级认证, "2" 中级认证, "3" 高级认证; any
            // other non-blank value leaves the text as it was.
            if (StringUtils.isBlank(cipAccount.getAUTH_STATUS())) {//认证状态
                legal_tv_person_renzheng.setText("");
            }else{
                if("0".equals(cipAccount.getAUTH_STATUS())){
                    legal_tv_person_renzheng.setText("未认证");
                }else if("1".equals(cipAccount.getAUTH_STATUS())){
                    legal_tv_person_renzheng.setText("初级认证");
                }else if("2".equals(cipAccount.getAUTH_STATUS())){
                    legal_tv_person_renzheng.setText("中级认证");
                }else if("3".equals(cipAccount.getAUTH_STATUS())){
                    legal_tv_person_renzheng.setText("高级认证");
                }
            }
            if (StringUtils.isBlank(cipAccount.getCOMPANY_EMIAL())) {//邮箱
                legal_tv_person_youxiang.setText("");
            }else{
                legal_tv_person_youxiang.setText(cipAccount.getCOMPANY_EMIAL());
            }
            if (StringUtils.isBlank(cipAccount.getMOBILE_PHONE())) {//电话
                // The enterprise panel shows the full phone number here, unmasked.
                legal_tv_person_dianhua.setText("");
            }else{
                legal_tv_person_dianhua.setText(cipAccount.getMOBILE_PHONE());
            }
            if (StringUtils.isBlank(cipAccount.getRESIDENCE_FULL())) {//地址
                legal_tv_person_dizhi.setText("");
            }else{
                legal_tv_person_dizhi.setText(cipAccount.getRESIDENCE_FULL());
            }
            if (StringUtils.isBlank(cipAccount.getBUILD_TIME())) {//成立日期
                legal_tv_person_chengli.setText("");
            }else{
                legal_tv_person_chengli.setText(cipAccount.getBUILD_TIME());
            }
            if (StringUtils.isBlank(cipAccount.getName())) {//法人
                legal_tv_person_fading.setText("");
            }else{
                legal_tv_person_fading.setText(cipAccount.getName());
            }
            if (StringUtils.isBlank(cipAccount.getLAST_LOGIN_TIME())) {//最后登录
                legal_person_zuihou.setText("");
            }else{
                legal_person_zuihou.setText(cipAccount.getLAST_LOGIN_TIME());
            }


            // Re-enabled on every render so the certify row stays tappable whatever the status.
            certify.setClickable(true);
            //已认证
            if ("1".equals(cipAccount.getAUTH_STATUS())) {
                certifyResult.setText(R.string.me_certify);
                certifyResult.setTextColor(getResources().getColor(R.color.title_color));
                ivCertifyState.setImageResource(R.drawable.already_certify_img);
                genderArrawIV.setVisibility(View.INVISIBLE);
                gender.setClickable(false);
            } else {
                certifyResult.setTextColor(getResources().getColor(R.color.comm_light_gray));
                ivCertifyState.setImageResource(R.drawable.no_certify_img);
                if (StringUtils.isBlank(cipAccount.getAUTH_STATUS()) || "-1".equals(cipAccount.getAUTH_STATUS())) {
                    certifyResult.setText(R.string.me_uncertify);
                } else if ("0".equals(cipAccount.getAUTH_STATUS())) {
                    certifyResult.setText(R.string.me_certifying);
                } else if ("2".equals(cipAccount.getAUTH_STATUS())) {
                    certifyResult.setText("认证不通过");
                }else if ("4".equals(cipAccount.getAUTH_STATUS())) {
                    certifyResult.setText("审核已过期");
                }
            }

            // Same status rule applied to the enterprise panel's label and icon, without the
            // gender lock.
            if ("1".equals(cipAccount.getAUTH_STATUS())) {
                lagalStatus.setText(R.string.me_certify);
                lagalStatus.setTextColor(getResources().getColor(R.color.title_color));
                legal_iv_img.setImageResource(R.drawable.already_certify_img);
            } else {
                lagalStatus.setTextColor(getResources().getColor(R.color.comm_light_gray));
                legal_iv_img.setImageResource(R.drawable.no_certify_img);
                if (StringUtils.isBlank(cipAccount.getAUTH_STATUS()) || "-1".equals(cipAccount.getAUTH_STATUS())) {
                    lagalStatus.setText(R.string.me_uncertify);
                } else if ("0".equals(cipAccount.getAUTH_STATUS())) {
                    lagalStatus.setText(R.string.me_certifying);
                } else if ("2".equals(cipAccount.getAUTH_STATUS())) {
                    lagalStatus.setText("认证不通过");
                }else if ("4".equals(cipAccount.getAUTH_STATUS())) {
                    lagalStatus.setText("审核已过期");
                }
            }

        }

        // Both avatars, personal and enterprise, load from the same URL with the same default
        // drawable and size, so the two panels always match.
        ImageUtil.loadRoundImg(application, R.drawable.icon_head_default, 60, "", mUrl, headPic);
        ImageUtil.loadRoundImg(application, R.drawable.icon_head_default, 60, "", mUrl, legalImg);
    }


    /**
     * Keeps the first three and last four characters and puts one asterisk for each character in
     * between (length minus seven). Example "13812345678" (11 chars) gives "138" + "****" +
     * "5678"; "12345678" gives "123*5678". Blank input, or input shorter than 8, is returned
     * unchanged.
     */
    private String getPhone(String Phone) {
        if (StringUtils.isBlank(Phone) || Phone.length() < 8) {
            return Phone;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Phone.subSequence(0, 3));
        for (int i = 0; i < Phone.length() - 7; i++) {
            stringBuilder.append("*");
        }
        stringBuilder.append(Phone.subSequence(Phone.length() - 4, Phone.length()));
        return stringBuilder.toString();
    }

    //调用接口修改头像
    private void submitToWeb() {
        // Base64-encodes whatever file mHeadDirPath currently names, so it must point at the final
        // image before this runs; the reply case 4097 in handleMessage does nothing further.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("photo", ImageUtil.imgToBase64(mHeadDirPath));
        dataMap.put("token", cipAccount.getToken());
        mVolleyUtil.init("adf0c672784e41048d510002533e3845", dataMap, 4097, true, true, "修改头像中，请稍后...");
    }

    //退出接口
    private void unbundPush() {
        // Sends an empty parameter map under what 4100; handleMessage answers any 4100 reply with
        // the exit toast and exitLogin, whatever the result flag.
        Map<String, String> dataMap = new HashMap<String, String>();
        mVolleyUtil.init("8f948266714d4f91953e571bc613760c", dataMap, 4100, false, false, "");
    }
    /**
     * Called through the bus for every CIPAccount posted while this activity is registered; the
     * posted object is ignored and initData rereads the stored account.
     */
    @Subscribe
    public void excuteAction1(CIPAccount c) {
        initData();
    }

    /**
     * Click handler for the two popup items. Both require mounted external storage; the camera
     * path also requires CommUtil.checkFile to succeed on the save path before launching.
     */
    private class PhotoLinstener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_photo://启动摄像头
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        BaseToast.showToastNotRepeat(MyInfoActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
                        return;
                    }
                    //保存拍照文件
                    if (!CommUtil.checkFile(CAMERA_IMAGE_SAVE_PATH)) {
                        BaseToast.showToastNotRepeat(MyInfoActivity.this, "拍照上传出错", 2000);
                        return;
                    }
                    //指定调用相机拍照后的照片存储的路径
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera write the full image to CAMERA_IMAGE_SAVE_PATH
                    // instead of returning it in the intent, so the 12293 branch of
                    // onActivityResult reads that file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH)));
                    startActivityForResult(intent, 12293);
                    break;
                case R.id.select_photo://手机相册
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        BaseToast.showToastNotRepeat(MyInfoActivity.this, "sd卡不可用，请重新安装sd卡", 2000);
                        return;
                    }
                    // Gallery pick of any image type; onActivityResult handles it under 12294 and
                    // resolves the returned URI to a file path.
                    Intent intentKnow = new Intent(Intent.ACTION_PICK);
                    intentKnow.setType("image/*");
                    startActivityForResult(intentKnow, 12294);
                    break;

            }
        }

    }

    @Override
    public void onClick(View v) {
        // Placeholder that is replaced in the branches that start an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.person_info_back:
                onBackPressed();
                break;
            case R.id.person_info_head://头像：拍照或相册，裁剪后上传
            case R.id.legal_person_info_head:
                // The same popup serves both panels; its listener is a new PhotoLinstener, so the
                // chosen source comes back through onActivityResult.
                selectPhotoPopupWindow = new SelectPhotoPopupWindow(this, "手机相册", "拍照", "", new PhotoLinstener());
                // The anchor is a freshly inflated copy of this activity's layout, used only to
                // place the popup at the bottom of the screen.
                selectPhotoPopupWindow.showAtLocation(LayoutInflater.from(this).inflate(R.layout.activity_my_info, null), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.person_info_nickname://昵称
                intent = new Intent(this, NickNameActivity.class);
                // NickNameActivity gets the current nickname; on RESULT_OK the 12289 branch
                // rereads the account and refreshes the nickname text.
                intent.putExtra("nickname", cipAccount.getNickName());
                startActivityForResult(intent, 12289);
                break;
            case R.id.person_info_telephone://更换手机号
            case R.id.legal_person_info_telephone:
                startActivity(new Intent(this, PhonePswActivity.class));
                break;
            case R.id.person_info_change_password://修改密码
            case R.id.legal_person_info_change_password:
                startActivity(new Intent(this, PswActivity.class));
                break;
            case R.id.person_info_center:
            case R.id.legal_person_info_center:
                // The token appended to the page address comes from the "cross_prefers"
                // preferences, defaulting to an empty string.
                SharedPreferences sp = getSharedPreferences("cross_prefers", Context.MODE_PRIVATE);
                intent =new Intent(this,CrossActivity.class);
                // Enterprise users ("1") open the legal home page; all other user types open the
                // personal home page.
                if ("1".equals(cipAccount.getUSER_TYPE())) {
                    intent.putExtra("extra_url", "https://sso.portal.example/uccp-user/resources/appSystem/legal/homeIndex.html" + "?token=" + sp.getString("token", ""));
                }else{
                    intent.putExtra("extra_url", "https://sso.portal.example/uccp-user/resources/appSystem/personal/homeIndex.html" + "?token=" + sp.getString("token", ""));
                }
                startActivity(intent);
                break;
            case R.id.person_info_certify://个人认证
                // Certify routing: blank, "-1", "2" or "4" opens CertifyConfirmActivity. "1"
                // branches on AUTH_TYPE: "1" or blank opens CertifySuccessActivity, "2" and "3"
                // show a toast, and any other type does nothing. "0" shows an in-progress toast,
                // and every remaining status opens CertifyConfirmActivity.
                if (StringUtils.isBlank(cipAccount.getAUTH_STATUS()) || "-1".equals(cipAccount.getAUTH_STATUS()) || "2".equals(cipAccount.getAUTH_STATUS()) || "4".equals(cipAccount.getAUTH_STATUS())) {//未认证
                    intent = new Intent(this, CertifyConfirmActivity.class);
                    startActivity(intent);

                } else if ("1".equals(cipAccount.getAUTH_STATUS())) {

                    //已认证才可以
                    if ("1".equals(cipAccount.getAUTH_TYPE())||StringUtils.isBlank(cipAccount.getAUTH_TYPE())) {
                        intent = new Intent(this, CertifySuccessActivity.class);
                        startActivity(intent);
                    } else if ("2".equals(cipAccount.getAUTH_TYPE())) {
                        BaseToast.showToastNotRepeat(this, "您是视频实名认证用户，暂不支持在手机端查看", 2000);
                    } else if ("3".equals(cipAccount.getAUTH_TYPE())) {
                        BaseToast.showToastNotRepeat(this, "您是线下实名认证用户，暂不支持在手机端查看", 2000);
                    }
                } else if ("0".equals(cipAccount.getAUTH_STATUS())) {
                    BaseToast.showToastNotRepeat(this, "实名认证正在进行中,请稍后", 2000);
                } else {
                    intent = new Intent(this, CertifyConfirmActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.person_info_exitlogin://注销登录
            case R.id.legal_person_info_exitlogin://法人注销登录

                // Returns early while the confirmation is already up, so repeated taps never stack
                // a second popup.
                if (null != exitLoginDialog && exitLoginDialog.isShowing()) {
                    return;
                }
                exitLoginDialog = new ExitPopupwindow("确定退出登录?", "取消", "确定", MyInfoActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Online and logged in: notify the server first and let the 4100 reply
                        // call exitLogin. Online but not logged in: toast and exit at once.
                        // Offline: exit at once with no toast and no server call.
                        if (NetStateUtil.isNetworkConnected(MyInfoActivity.this)) {
                            if (application.isLogin()) {
                                unbundPush();
                            } else {
                                BaseToast.showToastNotRepeat(getApplicationContext(), "退出成功", 2000);
                                exitLogin();
                            }
                        } else {
                            exitLogin();
                        }
                    }
                });
                // As with the photo popup, an inflated copy of the layout serves only as the
                // anchor for bottom placement.
                View contentView = LayoutInflater.from(MyInfoActivity.this).inflate(R.layout.activity_my_info, null);
                exitLoginDialog.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;


        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // When VolleyUtil marks this message's code as cancelled, the mark is reset to -1 and the
        // message is dropped once, so a cancelled request's reply never reaches the switch.
        if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == message.what) {
            mVolleyUtil.setmCancelWhat(-1);
            return false;
        }
        // Every what code handled below carries a SoapResult in obj.
        SoapResult result = (SoapResult) message.obj;
        switch (message.what) {
            case 4099://获取认证信息
                // Starts from the stored record rather than the field so the merge updates the
                // latest saved values.
                CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
                if (result.isFlag()) {
                    String data = result.getData();
                    if (StringUtils.isNotBlank(data)) {
                        JsonObject jo = new JsonParser().parse(result.getData()).getAsJsonObject();
                        JsonObject extInfo = jo.getAsJsonObject("extInfo");
                        // Top-level fields are copied without presence checks, so each of these
                        // keys is expected in every successful reply.
                        cipAccountinfo.setDid(jo.get("did").getAsString());
                        cipAccountinfo.setId(jo.get("id").getAsString());
                        cipAccountinfo.setLoginName(jo.get("loginName").getAsString());
                        cipAccountinfo.setName(jo.get("name").getAsString());
                        cipAccountinfo.setNickName(jo.get("nickName").getAsString());
                        cipAccountinfo.setPassword(jo.get("password").getAsString());
                        cipAccountinfo.setPhotoUrl(jo.get("photoUrl").getAsString());
                        cipAccountinfo.setSfzh(jo.get("sfzh").getAsString());
                        cipAccountinfo.setToken(jo.get("token").getAsString());
                        // Each extInfo key is copied only when present and non-empty, so a missing
                        // key keeps the cached value instead of clearing it.
                        if (extInfo != null) {
                            if (extInfo.get("USER_ID") != null && !TextUtils.isEmpty(extInfo.get("USER_ID").getAsString())) {
                                cipAccountinfo.setUSER_ID(extInfo.get("USER_ID").getAsString());  //用户唯一标识
                            }
                            if (extInfo.get("USER_TYPE") != null && !TextUtils.isEmpty(extInfo.get("USER_TYPE").getAsString())) {
                                cipAccountinfo.setUSER_TYPE(extInfo.get("USER_TYPE").getAsString());  //用户类型
                            }
                            if (extInfo.get("MOBILE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("MOBILE_PHONE").getAsString())) {
                                cipAccountinfo.setMOBILE_PHONE(extInfo.get("MOBILE_PHONE").getAsString());
                            }
                            if (extInfo.get("AUTHENTICATE_LEVEL") != null && !TextUtils.isEmpty(extInfo.get("AUTHENTICATE_LEVEL").getAsString())) {
                                cipAccountinfo.setAUTHENTICATE_LEVEL(extInfo.get("AUTHENTICATE_LEVEL").getAsString());
                            }
                            if (extInfo.get("REALNAME_CODE") != null && !TextUtils.isEmpty(extInfo.get("REALNAME_CODE").getAsString())) {
                                cipAccountinfo.setREALNAME_CODE(extInfo.get("REALNAME_CODE").getAsString());
                            }
                            if (extInfo.get("SEX") != null && !TextUtils.isEmpty(extInfo.get("SEX").getAsString())){
                                cipAccountinfo.setSEX(extInfo.get("SEX").getAsString());
                            }

                            if (extInfo.get("AREA_CODE") != null && !TextUtils.isEmpty(extInfo.get("AREA_CODE").getAsString())){
                                cipAccountinfo.setAREA_CODE(extInfo.get("AREA_CODE").getAsString());
                            }
                            if (extInfo.get("AUTH_STATUS") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS").getAsString())){
                                cipAccountinfo.setAUTH_STATUS(extInfo.get("AUTH_STATUS").getAsString());
                            }
                            if (extInfo.get("INVITED_CODE") != null && !TextUtils.isEmpty(extInfo.get("INVITED_CODE").getAsString())){
                                cipAccountinfo.setINVITED_CODE(extInfo.get("INVITED_CODE").getAsString());
                            }
                            if (extInfo.get("LATITUDE") != null && !TextUtils.isEmpty(extInfo.get("LATITUDE").getAsString())){
                                cipAccountinfo.setLATITUDE(extInfo.get("LATITUDE").getAsString());
                            }
                            if (extInfo.get("LONGITUDE") != null && !TextUtils.isEmpty(extInfo.get("LONGITUDE").getAsString())){
                                cipAccountinfo.setLONGITUDE(extInfo.get("LONGITUDE").getAsString());
                            }
                            if (extInfo.get("RESIDENCE_FULL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_FULL").getAsString())){
                                cipAccountinfo.setRESIDENCE_FULL(extInfo.get("RESIDENCE_FULL").getAsString());
                            }
                            if (extInfo.get("RESIDENCE_DETAIL") != null && !TextUtils.isEmpty(extInfo.get("RESIDENCE_DETAIL").getAsString())){
                                cipAccountinfo.setRESIDENCE_DETAIL(extInfo.get("RESIDENCE_DETAIL").getAsString());
                            }
                            if (extInfo.get("AUTH_TYPE") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE").getAsString())){
                                cipAccountinfo.setAUTH_TYPE(extInfo.get("AUTH_TYPE").getAsString());
                            }
                            if (extInfo.get("HAND_PHOTO_URL") != null && !TextUtils.isEmpty(extInfo.get("HAND_PHOTO_URL").getAsString())){
                                cipAccountinfo.setHAND_PHOTO_URL(extInfo.get("HAND_PHOTO_URL").getAsString());
                            }
                            if (extInfo.get("IDCARD_BACK_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_BACK_URL").getAsString())){
                                cipAccountinfo.setIDCARD_BACK_URL(extInfo.get("IDCARD_BACK_URL").getAsString());
                            }
                            if (extInfo.get("IDCARD_FRONT_URL") != null && !TextUtils.isEmpty(extInfo.get("IDCARD_FRONT_URL").getAsString())){
                                cipAccountinfo.setIDCARD_FRONT_URL(extInfo.get("IDCARD_FRONT_URL").getAsString());
                            }
                            // From here on, most values are read with toString() instead of
                            // getAsString(), which keeps JSON quotes on string values: a reply
                            // "USC_CODE":"ABC" is stored as "\"ABC\"". initData strips these
                            // quotes for the code rows.
                            if (extInfo.get("AUTH_STATUS_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_STATUS_ALL").toString())){
                                cipAccountinfo.setAUTH_STATUS_ALL(extInfo.get("AUTH_STATUS_ALL").toString());//认证状态
                            }
                            if (extInfo.get("AUTH_TYPE_ALL") != null && !TextUtils.isEmpty(extInfo.get("AUTH_TYPE_ALL").toString())){
                                cipAccountinfo.setAUTH_TYPE_ALL(extInfo.get("AUTH_TYPE_ALL").toString());//认证类型
                            }
                            if (extInfo.get("LEGAL_PERSON_TYPE") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_PERSON_TYPE").toString())){
                                cipAccountinfo.setLEGAL_PERSON_TYPE(extInfo.get("LEGAL_PERSON_TYPE").toString());//法人认证类型
                            }
                            if (extInfo.get("LEGAL_REPRESENTATIVE_IDCARD") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString())){
                                cipAccountinfo.setLEGAL_REPRESENTATIVE_IDCARD(extInfo.get("LEGAL_REPRESENTATIVE_IDCARD").toString());//法人身份证
                            }
                            if (extInfo.get("LEGAL_REPRESENTATIVE_NAME") != null && !TextUtils.isEmpty(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString())){
                                cipAccountinfo.setLEGAL_REPRESENTATIVE_NAME(extInfo.get("LEGAL_REPRESENTATIVE_NAME").toString());//法人名字
                            }
                            // Presence is tested with toString() but the value is stored with
                            // getAsString(), so the nickname is saved without quotes.
                            if (extInfo.get("nickName") != null && !TextUtils.isEmpty(extInfo.get("nickName").toString())){
                                cipAccountinfo.setNickName(extInfo.get("nickName").getAsString());//昵称
                            }
                            if (extInfo.get("OFFICE_PHONE") != null && !TextUtils.isEmpty(extInfo.get("OFFICE_PHONE").toString())){
                                cipAccountinfo.setOFFICE_PHONE(extInfo.get("OFFICE_PHONE").toString());//座机
                            }
                            if (extInfo.get("ORG_CODE") != null && !TextUtils.isEmpty(extInfo.get("ORG_CODE").toString())){
                                cipAccountinfo.setORG_CODE(extInfo.get("ORG_CODE").toString());//组织机构代码
                            }
                            if (extInfo.get("TAX_CODE") != null && !TextUtils.isEmpty(extInfo.get("TAX_CODE").toString())){
                                cipAccountinfo.setTAX_CODE(extInfo.get("TAX_CODE").toString());//税务登记号
                            }
                            if (extInfo.get("USC_CODE") != null && !TextUtils.isEmpty(extInfo.get("USC_CODE").toString())){
                                cipAccountinfo.setUSC_CODE(extInfo.get("USC_CODE").toString());//社会信用代码
                            }
                            if (extInfo.get("AIC_CODE") != null && !TextUtils.isEmpty(extInfo.get("AIC_CODE").toString())){
                                cipAccountinfo.setAIC_CODE(extInfo.get("AIC_CODE").toString());//工商注册号
                            }
                            if (extInfo.get("OTHER_CODE") != null && !TextUtils.isEmpty(extInfo.get("OTHER_CODE").toString())){
                                cipAccountinfo.setOTHER_CODE(extInfo.get("OTHER_CODE").toString());//登记证照号码
                            }
                            // The certification mirror and the refresh flag are set only when
                            // extInfo was present.
                            application.setString("user_certify",cipAccountinfo.getAUTH_STATUS());
                            application.setIsRefresh("isRefreshUser", true);
                        }
                        // Saved only when the reply data is non-blank; a failed or empty reply
                        // leaves the stored account untouched.
                        cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
                    }
                } else {
                    BaseToast.showToastNotRepeat(this, "获取认证信息失败", 2000);
                }
                // Runs after success, failure or empty data alike, so the page always renders
                // whatever is stored.
                initData();
                break;
            case 4097://修改头像
                break;
            case REQUEST_CODE_HANDLEBACK:
                // The only case that reports the message as handled; every other path returns
                // false.
                return true;
            case 4100: //退出
                // Runs on any 4100 reply without checking the result flag.
                BaseToast.showToastNotRepeat(getApplicationContext(), "退出成功", 2000);
                exitLogin();
                break;

        }
        return false;
    }


    /**
     * Clears each stored session string by setting it to empty, closes the confirmation popup, and
     * posts "exit_login" on the bus for other subscribers before leaving through onBackPressed.
     * exitLoginDialog must already exist, which holds because every call starts from its confirm
     * button or from the 4100 reply.
     */
    private void exitLogin() {
        application.setString("userPhone", "");
        application.setString("user_certify", "");
        application.setString("loginName", "");
        application.setString("userId", "");
        application.setString("is_volunteer", "");
        application.setString("positionX", "");
        application.setString("positionY", "");
        application.setString("invite_code", "");
        application.setString("token", "");
        exitLoginDialog.dismiss();
        mBasicBus.post("exit_login");
        onBackPressed();

    }

    private void handleSex(Account cipAccount, String sfzh) {

        if (StringUtils.isBlank(sfzh)) {
            return;
        }

        // Reads the second-to-last character of sfzh: even sets sex "2" and odd sets "1". Example
        // "4567" takes "6", which is even, so sex becomes "2"; "00012" takes "1" and gives "1".
        int len = sfzh.length();
        String sex = null;
        // Input of two characters or fewer leaves sex null, so sexInt stays -1 and the account is
        // not touched.
        if (len > 2) {
            sex = sfzh.substring(len - 2, len - 1);
        }

        int sexInt = -1;
        if (StringUtils.isNotBlank(sex)) {
            // A non-digit in that position makes Integer.parseInt throw NumberFormatException.
            sexInt = Integer.parseInt(sex);
        }

        if (sexInt != -1) {
            if (sexInt % 2 == 0) {
                cipAccount.setSex(String.valueOf(2));
            } else {
                cipAccount.setSex(String.valueOf(1));
            }
        }


    }

    private void updataHeadImgInDao(String IMAGEPATH) {
        // Runs when ClipImageActivity returns; the account may be absent, in which case only the
        // views and path are updated.
        CIPAccount cipAccountinfo = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
        if (cipAccountinfo != null) {
            StringBuilder imgPath = new StringBuilder();
            // Target is <image dir><userId>.jpg, so each user keeps one stable head file that
            // every new clip overwrites.
            imgPath.append(CommUtil.getImgFilePath()).append(application.getString("userId"));
            imgPath.append(".jpg");
            // A successful copy stores the stable path as PhotoUrl; if the copy fails the clipped
            // file's own path is stored instead.
            if (FileUtil.copyFile(IMAGEPATH, imgPath.toString(), true)) {
                cipAccountinfo.setPhotoUrl(imgPath.toString());
            } else {
                cipAccountinfo.setPhotoUrl(IMAGEPATH);
            }
            cipAccountDao.saveOrUpdateAccount(cipAccountinfo);
        }
        // Flags other screens to refresh the user, even when no account was found to update.
        application.setIsRefresh("isRefreshUser", true);
        // Later uploads through submitToWeb encode this clipped file.
        mHeadDirPath = IMAGEPATH;
        ImageUtil.loadRoundImg(application, R.drawable.default_portrait, 60, IMAGEPATH, "", headPic);
        ImageUtil.loadRoundImg(application, R.drawable.default_portrait, 60, IMAGEPATH, "", legalImg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        // Only RESULT_OK is handled; cancelled or failed results fall through to super with no
        // change.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12293://拍照返回
                    if (selectPhotoPopupWindow != null && selectPhotoPopupWindow.isShowing()) {
                        selectPhotoPopupWindow.dismiss();
                    }
                    // Camera images can carry an EXIF rotation; a non-zero degree is applied to
                    // the pixels and written back to the same file so the clipper sees the photo
                    // upright.
                    int degree = CommUtil.readPictureDegree(CAMERA_IMAGE_SAVE_PATH);
                    if (degree != 0) {
                        Bitmap bitmap = CommUtil.rotateBitmapByDegree(ImageUtil.readBitmap(CAMERA_IMAGE_SAVE_PATH), degree);
                        imageUtil.bitmapToFile(bitmap, CAMERA_IMAGE_SAVE_PATH);
                    }
                    startCropImageActivity(CAMERA_IMAGE_SAVE_PATH);
                    break;

                case REQUEST_CODE_HANDLEBACK:
                    // ClipImageActivity returns the clipped file's path in the "IMAGE_PATH" extra,
                    // the same key startCropImageActivity uses to send it.
                    String IMAGEPATH = data.getStringExtra("IMAGE_PATH");
                    updataHeadImgInDao(IMAGEPATH);
                    break;

                case 12294://图库选取返回
                    if (selectPhotoPopupWindow != null && selectPhotoPopupWindow.isShowing()) {
                        selectPhotoPopupWindow.dismiss();
                    }
                    intent = new Intent(this, CropImageActivity.class);
                    if (null != data.getData()) {
                        if (data.getDataString().contains("content")) {
                            mHeadDirPath = getPathFromUri(data.getData());
                        } else {
                            mHeadDirPath = data.getDataString().replace("file://", "");
                        }
                    }
                    startCropImageActivity(mHeadDirPath);
                    break;

                case 12295://图片裁剪返回
                    // Result of the system crop started by getCropImg; an upload needs extras, a
                    // non-blank Base64 encoding of mHeadDirPath and a network connection.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        //处理新的头像图片并显示
                        if (StringUtils.isNotBlank(ImageUtil.imgToBase64(mHeadDirPath))) {
                            if (NetStateUtil.isNetworkConnected(this)) {
                                submitToWeb();
                            } else {
                                BaseToast.showToastNotRepeat(this, "网络未连接，请先连接网络！", 2000);
                            }
                        } else {
                            BaseToast.showToastNotRepeat(this, "头像获取失败", 2000);
                        }

                    }
                    break;


                case 12289://昵称返回
                    // Reread from the DAO because NickNameActivity saves the new nickname there
                    // rather than returning it.
                    cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
                    if (null != cipAccount) {
                        nickNameTv.setText(cipAccount.getNickName());
                    }
                    break;
                case 12290://性别返回
                    cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
                    if (null != cipAccount) {
                        // A blank SEX clears the text and leaves the switch early; otherwise the
                        // same "1"/"2" mapping as initData applies.
                        if (StringUtils.isBlank(cipAccount.getSEX())) {
                            genderTv.setText("");
                            break;
                        }
                        if ("1".equals(cipAccount.getSEX())) {
                            genderTv.setText("男");
                        } else if ("2".equals(cipAccount.getSEX())) {
                            genderTv.setText("女");
                        } else {
                            genderTv.setText("");
                        }
                    }
                    break;
                case 12304://地址返回
                    // Only the full address string is refreshed; a null address sets the text to
                    // null.
                    cipAccount = cipAccountDao.getAccountByUserId(application.getString("userId", ""));
                    if (null != cipAccount) {
                        String address = cipAccount.getRESIDENCE_FULL();
                        chooseZoneTv.setText(address);
                    }
                    break;
            }
        }
        // Called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void startCropImageActivity(String imagePath) {
        // Every image source, camera or gallery, goes through this clipper, whose result returns
        // as REQUEST_CODE_HANDLEBACK.
        Intent intent = new Intent(MyInfoActivity.this, ClipImageActivity.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        startActivityForResult(intent, REQUEST_CODE_HANDLEBACK);
    }

    public String getPathFromUri(Uri uri) {
        // A null cursor falls back to the URI's own path. Otherwise the first row's MediaStore
        // DATA column gives the file path.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(index);
    }

    /**
     * 裁剪
     *
     * @param uri
     */
    private void getCropImg(Uri uri) {
        // System crop request for a 1:1 square scaled to 100 by 100, written to mHeadDirPath as
        // JPEG and returned under 12295.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadDirPath)));

        //是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", false);

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        //不启用人脸识别
        intent.putExtra("noFaceDetection", true);

        //是否将数据保留在Bitmap中返回
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 12295);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // A first back press only closes the photo popup; the next one finishes the activity.
        if (selectPhotoPopupWindow != null && selectPhotoPopupWindow.isShowing()) {
            selectPhotoPopupWindow.dismiss();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes whatever VolleyUtil is showing before the activity goes away.
        if (mVolleyUtil != null) {
            mVolleyUtil.dismiss();
        }
        super.onDestroy();
        // Unregisters from the bus so no CIPAccount post calls initData on a destroyed activity.
        mBasicBus.unregister(this);
    }
}

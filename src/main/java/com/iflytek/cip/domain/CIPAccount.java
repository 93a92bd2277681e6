/*
 * Persisted user account, mapped to the CIP_ACCOUNT table through the framework's @Entity and
 * @Column annotations, holding login, personal and enterprise data as String columns with plain
 * accessors. enCode and deCode replace a fixed set of these fields in place with the result of
 * AESEncryptorUtils.encode or decode, and only when loginName is not blank. Nothing records
 * whether the object is currently encoded, so callers have to keep the two calls paired, one
 * deCode for each enCode. Any exception in either call is swallowed.
 */
package com.iflytek.cip.domain;

import com.iflytek.android.framework.db.Column;
import com.iflytek.android.framework.db.Entity;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cip.util.AESEncryptorUtils;

@Entity(table = "CIP_ACCOUNT")
public class CIPAccount {

    /**
     * did, USER_ID, USER_TYPE, AUTHENTICATE_LEVEL and REALNAME_CODE are not in the enCode or
     * deCode lists, so they keep the value last set whatever state the rest of the object is in.
     */
    @Column
    private String did = "";

    @Column
    private String USER_ID = "";

    @Column
    private String USER_TYPE = "";

    /**
     * MOBILE_PHONE is the first field that enCode and deCode convert, unlike its neighbours in
     * this block.
     */
    @Column
    private String MOBILE_PHONE = "";

    @Column
    private String AUTHENTICATE_LEVEL = "";

    @Column
    private String REALNAME_CODE = "";

    /**
     * Primary key, left out of enCode and deCode, so the key value stays plain whether or not the
     * other fields are encoded.
     */
    @Column(pk = true)
    private String id = "";

    /**
     * loginName is the guard for both enCode and deCode: when it is blank, as with the default "",
     * neither method changes anything. It is converted itself, so deCode only runs when its
     * encoded form is non-blank.
     */
    @Column
    private String loginName = "";

    @Column
    private String name = "";

    @Column
    private String nickName = "";

    /**
     * Converted by enCode and deCode together with name, nickName, photoUrl, sfzh, token and
     * utoken.
     */
    @Column
    private String password = "";

    @Column
    private String photoUrl = "";

    @Column
    private String sfzh = "";

    @Column
    private String token = "";

    @Column
    private String utoken = "";

    /**
     * All enterprise fields from LEGAL_PERSON_TYPE to LAST_LOGIN_TIME are converted by enCode and
     * deCode, except AIC_CODE and OTHER_CODE.
     */
    @Column
    private String LEGAL_PERSON_TYPE = "";// 	企业法人类型 1表示法人 2负责人 3法定代表人

    @Column
    private String LEGAL_REPRESENTATIVE_IDCARD = "";//法人代表身份证

    @Column
    private String LEGAL_REPRESENTATIVE_NAME = "";// 法人姓名

    @Column
    private String OFFICE_PHONE = "";// 办公电话

    /**
     * Has no private modifier, so other classes in this package can read or write it directly
     * instead of through getORG_CODE and setORG_CODE.
     */
    @Column
    String ORG_CODE = "";// 组织机构代码

    @Column
    private String TAX_CODE = "";// 纳税人识别号

    @Column
    private String USC_CODE = "";// 统一社会信用码

    /**
     * Kept as set; enCode and deCode skip this field and OTHER_CODE.
     */
    @Column
    private String AIC_CODE = "";// 工商营业执照编号

    @Column
    private String OTHER_CODE = "";// 其他证件号码

    @Column
    private String COMPANY_TYPE = "";// 企业性质 0国有 1集体 2股份合作 3联营 4有限责任公司 5股份有限公司 6私有 7港、澳、台商投资 8外商投资 9其他

    @Column
    private String CERIFY_LEVEL = "";// 证件类型

    @Column
    private String COMPANY_EMIAL = "";// 电子邮件

    @Column
    private String COMPANY_ADDRESS = "";// 企业地址

    @Column
    private String BUILD_TIME = "";// 注册时间

    @Column
    private String LAST_LOGIN_TIME = "";// 最后一次登录时间


    /**
     * countryMc and the fields after it through AUTH_TYPE_ALL have no initializer, so they start
     * as null, unlike the empty-string defaults above.
     */
    @Column
    private String countryMc;// 县等级

    /**
     * errorTime, gesturePassword and gestureCbStatus are not in the enCode or deCode lists, so
     * they are kept as set.
     */
    @Column
    private String errorTime;// 错误次数

    @Column
    private String gesturePassword;// 手势密码

    @Column
    private String gestureCbStatus;// 勾选手势密码状态


    /**
     * Converted by enCode and deCode, while AUTH_TYPE_ALL below is not.
     */
    @Column
    private String AUTH_STATUS_ALL;// 实名认证状态

    @Column
    private String AUTH_TYPE_ALL;// 实名认证类型

    /**
     * A String holding "true" by default rather than a boolean; left out of enCode and deCode.
     */
    @Column
    private String isShow = "true";


    /**
     * Accessors copy values in and out without conversion, so a value set after enCode stays plain
     * while its neighbours are encoded, and the next deCode passes it to decode as if it were
     * encoded.
     */
    public String getUtoken() {
        return utoken;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public String getOTHER_CODE() {
        return OTHER_CODE;
    }

    public void setOTHER_CODE(String OTHER_CODE) {
        this.OTHER_CODE = OTHER_CODE;
    }

    public String getAIC_CODE() {
        return AIC_CODE;
    }

    public void setAIC_CODE(String AIC_CODE) {
        this.AIC_CODE = AIC_CODE;
    }

    public String getLEGAL_PERSON_TYPE() {
        return LEGAL_PERSON_TYPE;
    }

    public void setLEGAL_PERSON_TYPE(String LEGAL_PERSON_TYPE) {
        this.LEGAL_PERSON_TYPE = LEGAL_PERSON_TYPE;
    }

    public String getLEGAL_REPRESENTATIVE_IDCARD() {
        return LEGAL_REPRESENTATIVE_IDCARD;
    }

    public void setLEGAL_REPRESENTATIVE_IDCARD(String LEGAL_REPRESENTATIVE_IDCARD) {
        this.LEGAL_REPRESENTATIVE_IDCARD = LEGAL_REPRESENTATIVE_IDCARD;
    }

    public String getLEGAL_REPRESENTATIVE_NAME() {
        return LEGAL_REPRESENTATIVE_NAME;
    }

    public void setLEGAL_REPRESENTATIVE_NAME(String LEGAL_REPRESENTATIVE_NAME) {
        this.LEGAL_REPRESENTATIVE_NAME = LEGAL_REPRESENTATIVE_NAME;
    }

    public String getUSC_CODE() {
        return USC_CODE;
    }

    public void setUSC_CODE(String USC_CODE) {
        this.USC_CODE = USC_CODE;
    }

    public String getTAX_CODE() {
        return TAX_CODE;
    }

    public void setTAX_CODE(String TAX_CODE) {
        this.TAX_CODE = TAX_CODE;
    }

    public String getOFFICE_PHONE() {
        return OFFICE_PHONE;
    }

    public void setOFFICE_PHONE(String OFFICE_PHONE) {
        this.OFFICE_PHONE = OFFICE_PHONE;
    }

    public String getORG_CODE() {
        return ORG_CODE;
    }

    public void setORG_CODE(String ORG_CODE) {
        this.ORG_CODE = ORG_CODE;
    }

    public String getCOMPANY_TYPE() {
        return COMPANY_TYPE;
    }

    public void setCOMPANY_TYPE(String COMPANY_TYPE) {
        this.COMPANY_TYPE = COMPANY_TYPE;
    }

    public String getCERIFY_LEVEL() {
        return CERIFY_LEVEL;
    }

    public void setCERIFY_LEVEL(String CERIFY_LEVEL) {
        this.CERIFY_LEVEL = CERIFY_LEVEL;
    }

    public String getCOMPANY_EMIAL() {
        return COMPANY_EMIAL;
    }

    public void setCOMPANY_EMIAL(String COMPANY_EMIAL) {
        this.COMPANY_EMIAL = COMPANY_EMIAL;
    }

    public String getCOMPANY_ADDRESS() {
        return COMPANY_ADDRESS;
    }

    public void setCOMPANY_ADDRESS(String COMPANY_ADDRESS) {
        this.COMPANY_ADDRESS = COMPANY_ADDRESS;
    }

    public String getBUILD_TIME() {
        return BUILD_TIME;
    }

    public void setBUILD_TIME(String BUILD_TIME) {
        this.BUILD_TIME = BUILD_TIME;
    }

    public String getLAST_LOGIN_TIME() {
        return LAST_LOGIN_TIME;
    }

    public void setLAST_LOGIN_TIME(String LAST_LOGIN_TIME) {
        this.LAST_LOGIN_TIME = LAST_LOGIN_TIME;
    }

    public String getCountryMc() {
        return countryMc;
    }

    public void setCountryMc(String countryMc) {
        this.countryMc = countryMc;
    }

    public String getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public void setGesturePassword(String gesturePassword) {
        this.gesturePassword = gesturePassword;
    }

    public String getGestureCbStatus() {
        return gestureCbStatus;
    }

    public void setGestureCbStatus(String gestureCbStatus) {
        this.gestureCbStatus = gestureCbStatus;
    }

    public String getAUTH_STATUS_ALL() {
        return AUTH_STATUS_ALL;
    }

    public void setAUTH_STATUS_ALL(String AUTH_STATUS_ALL) {
        this.AUTH_STATUS_ALL = AUTH_STATUS_ALL;
    }

    public String getAUTH_TYPE_ALL() {
        return AUTH_TYPE_ALL;
    }

    public void setAUTH_TYPE_ALL(String AUTH_TYPE_ALL) {
        this.AUTH_TYPE_ALL = AUTH_TYPE_ALL;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getIDCARD_FRONT_URL() {
        return IDCARD_FRONT_URL;
    }

    public void setIDCARD_FRONT_URL(String IDCARD_FRONT_URL) {
        this.IDCARD_FRONT_URL = IDCARD_FRONT_URL;
    }

    public String getHAND_PHOTO_URL() {
        return HAND_PHOTO_URL;
    }

    public void setHAND_PHOTO_URL(String HAND_PHOTO_URL) {
        this.HAND_PHOTO_URL = HAND_PHOTO_URL;
    }

    public String getIDCARD_BACK_URL() {
        return IDCARD_BACK_URL;
    }

    public void setIDCARD_BACK_URL(String IDCARD_BACK_URL) {
        this.IDCARD_BACK_URL = IDCARD_BACK_URL;
    }

    public String getAUTH_TYPE() {
        return AUTH_TYPE;
    }

    public void setAUTH_TYPE(String AUTH_TYPE) {
        this.AUTH_TYPE = AUTH_TYPE;
    }

    public String getTownMc() {
        return townMc;
    }

    public void setTownMc(String townMc) {
        this.townMc = townMc;
    }

    public String getCommunityMc() {
        return communityMc;
    }

    public void setCommunityMc(String communityMc) {
        this.communityMc = communityMc;
    }

    /**
     * AUTH_TYPE, townMc and communityMc are converted by enCode and deCode; all six fields in this
     * block start as null.
     */
    @Column
    private String AUTH_TYPE;

    @Column
    private String townMc;

    @Column
    private String communityMc;

    /**
     * Of the three image URLs, this is the only one enCode and deCode skip; HAND_PHOTO_URL and
     * IDCARD_BACK_URL are converted.
     */
    @Column
    private String IDCARD_FRONT_URL;

    @Column
    private String HAND_PHOTO_URL;

    @Column
    private String IDCARD_BACK_URL;

    public String getAREA_CODE() {
        return AREA_CODE;
    }

    public void setAREA_CODE(String AREA_CODE) {
        this.AREA_CODE = AREA_CODE;
    }

    public String getAUTH_STATUS() {
        return AUTH_STATUS;
    }

    public void setAUTH_STATUS(String AUTH_STATUS) {
        this.AUTH_STATUS = AUTH_STATUS;
    }

    public String getINVITED_CODE() {
        return INVITED_CODE;
    }

    public void setINVITED_CODE(String INVITED_CODE) {
        this.INVITED_CODE = INVITED_CODE;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getRESIDENCE_DETAIL() {
        return RESIDENCE_DETAIL;
    }

    public void setRESIDENCE_DETAIL(String RESIDENCE_DETAIL) {
        this.RESIDENCE_DETAIL = RESIDENCE_DETAIL;
    }

    public String getRESIDENCE_FULL() {
        return RESIDENCE_FULL;
    }

    public void setRESIDENCE_FULL(String RESIDENCE_FULL) {
        this.RESIDENCE_FULL = RESIDENCE_FULL;
    }

    public String getSEX() {
        return SEX;
    }

    public void setSEX(String SEX) {
        this.SEX = SEX;
    }

    /**
     * AREA_CODE, AUTH_STATUS, INVITED_CODE and SEX are left out of enCode and deCode, while
     * LATITUDE, LONGITUDE, RESIDENCE_DETAIL and RESIDENCE_FULL are converted.
     */
    @Column
    private String AREA_CODE ="";// 区域ID

    @Column
    private String AUTH_STATUS ="";// 是否实名认证：1实名认证，9非实名认证

    @Column
    private String INVITED_CODE = "";// 邀请人ID号或用户ID

    /**
     * Coordinates are Strings, so any numeric parsing happens elsewhere; after enCode they hold
     * the encoder's output, not a number.
     */
    @Column
    private String LATITUDE = "";// 纬度

    @Column
    private String LONGITUDE = "";// 经度

    @Column
    private String RESIDENCE_DETAIL = "";// 具体住址

    @Column
    private String RESIDENCE_FULL = "";// 完整地址

    @Column
    private String SEX = "";// 性别

    public void setDid(String did) {
        this.did = did;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public void setUSER_TYPE(String USER_TYPE) {
        this.USER_TYPE = USER_TYPE;
    }

    public void setMOBILE_PHONE(String MOBILE_PHONE) {
        this.MOBILE_PHONE = MOBILE_PHONE;
    }

    public void setAUTHENTICATE_LEVEL(String AUTHENTICATE_LEVEL) {
        this.AUTHENTICATE_LEVEL = AUTHENTICATE_LEVEL;
    }

    public void setREALNAME_CODE(String REALNAME_CODE) {
        this.REALNAME_CODE = REALNAME_CODE;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDid() {
        return did;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUSER_ID() {
        return USER_ID;
    }

    public String getUSER_TYPE() {
        return USER_TYPE;
    }

    public String getMOBILE_PHONE() {
        return MOBILE_PHONE;
    }

    public String getAUTHENTICATE_LEVEL() {
        return AUTHENTICATE_LEVEL;
    }

    public String getREALNAME_CODE() {
        return REALNAME_CODE;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getSfzh() {
        return sfzh;
    }

    public String getToken() {
        return token;
    }

    /**
     * Replaces each listed field with AESEncryptorUtils.encode of its current value, in place, and
     * returns nothing. Example: with loginName "" the guard fails and every field stays as it was;
     * with loginName set, MOBILE_PHONE, loginName and the rest of the list are overwritten one at
     * a time in the order written. Any field added here has to be added to deCode as well, or it
     * would be encoded and never decoded.
     */
    public void enCode() {
        try {
        // The guard is read once before any field changes, so converting loginName inside the
        // block does not change which fields are processed.
        if (StringUtils.isNotBlank(loginName)) {
            MOBILE_PHONE = AESEncryptorUtils.encode(MOBILE_PHONE);
            loginName = AESEncryptorUtils.encode(loginName);
            name = AESEncryptorUtils.encode(name);
            nickName = AESEncryptorUtils.encode(nickName);
            password = AESEncryptorUtils.encode(password);
            photoUrl = AESEncryptorUtils.encode(photoUrl);
            sfzh = AESEncryptorUtils.encode(sfzh);
            token = AESEncryptorUtils.encode(token);
            utoken = AESEncryptorUtils.encode(utoken);
            countryMc = AESEncryptorUtils.encode(countryMc);
            townMc = AESEncryptorUtils.encode(townMc);
            communityMc = AESEncryptorUtils.encode(communityMc);
            AUTH_TYPE = AESEncryptorUtils.encode(AUTH_TYPE);
            HAND_PHOTO_URL = AESEncryptorUtils.encode(HAND_PHOTO_URL);
            IDCARD_BACK_URL = AESEncryptorUtils.encode(IDCARD_BACK_URL);
            AUTH_STATUS_ALL = AESEncryptorUtils.encode(AUTH_STATUS_ALL);


            RESIDENCE_DETAIL = AESEncryptorUtils.encode(RESIDENCE_DETAIL);
            RESIDENCE_FULL = AESEncryptorUtils.encode(RESIDENCE_FULL);
            LATITUDE = AESEncryptorUtils.encode(LATITUDE);
            LONGITUDE = AESEncryptorUtils.encode(LONGITUDE);

            LEGAL_PERSON_TYPE = AESEncryptorUtils.encode(LEGAL_PERSON_TYPE);
            LEGAL_REPRESENTATIVE_IDCARD = AESEncryptorUtils.encode(LEGAL_REPRESENTATIVE_IDCARD);
            LEGAL_REPRESENTATIVE_NAME = AESEncryptorUtils.encode(LEGAL_REPRESENTATIVE_NAME);
            OFFICE_PHONE = AESEncryptorUtils.encode(OFFICE_PHONE);
            ORG_CODE = AESEncryptorUtils.encode(ORG_CODE);
            TAX_CODE = AESEncryptorUtils.encode(TAX_CODE);
            USC_CODE = AESEncryptorUtils.encode(USC_CODE);

            COMPANY_TYPE = AESEncryptorUtils.encode(COMPANY_TYPE);
            CERIFY_LEVEL = AESEncryptorUtils.encode(CERIFY_LEVEL);
            COMPANY_EMIAL = AESEncryptorUtils.encode(COMPANY_EMIAL);
            COMPANY_ADDRESS = AESEncryptorUtils.encode(COMPANY_ADDRESS);
            BUILD_TIME = AESEncryptorUtils.encode(BUILD_TIME);
            LAST_LOGIN_TIME = AESEncryptorUtils.encode(LAST_LOGIN_TIME);
        }
        }catch (Exception e){}
    }
    /**
     * Mirror of enCode: applies AESEncryptorUtils.decode to the same fields in the same order,
     * behind the same loginName check and the same silent catch. It expects values produced by
     * enCode, and nothing here tracks whether they are already decoded.
     */
    public void deCode() {
        try {
        // Checks loginName in its current, encoded form, so an account whose loginName was blank
        // when enCode ran is never decoded.
        if (StringUtils.isNotBlank(loginName)) {
            MOBILE_PHONE = AESEncryptorUtils.decode(MOBILE_PHONE);
            loginName = AESEncryptorUtils.decode(loginName);
            name = AESEncryptorUtils.decode(name);
            nickName = AESEncryptorUtils.decode(nickName);
            password = AESEncryptorUtils.decode(password);
            photoUrl = AESEncryptorUtils.decode(photoUrl);
            sfzh = AESEncryptorUtils.decode(sfzh);
            token = AESEncryptorUtils.decode(token);
            utoken = AESEncryptorUtils.decode(utoken);
            countryMc = AESEncryptorUtils.decode(countryMc);
            townMc = AESEncryptorUtils.decode(townMc);
            communityMc = AESEncryptorUtils.decode(communityMc);
            AUTH_TYPE = AESEncryptorUtils.decode(AUTH_TYPE);
            HAND_PHOTO_URL = AESEncryptorUtils.decode(HAND_PHOTO_URL);
            IDCARD_BACK_URL = AESEncryptorUtils.decode(IDCARD_BACK_URL);
            AUTH_STATUS_ALL = AESEncryptorUtils.decode(AUTH_STATUS_ALL);
            RESIDENCE_DETAIL = AESEncryptorUtils.decode(RESIDENCE_DETAIL);
            RESIDENCE_FULL = AESEncryptorUtils.decode(RESIDENCE_FULL);
            LATITUDE = AESEncryptorUtils.decode(LATITUDE);
            LONGITUDE = AESEncryptorUtils.decode(LONGITUDE);

            LEGAL_PERSON_TYPE = AESEncryptorUtils.decode(LEGAL_PERSON_TYPE);
            LEGAL_REPRESENTATIVE_IDCARD = AESEncryptorUtils.decode(LEGAL_REPRESENTATIVE_IDCARD);
            LEGAL_REPRESENTATIVE_NAME = AESEncryptorUtils.decode(LEGAL_REPRESENTATIVE_NAME);
            OFFICE_PHONE = AESEncryptorUtils.decode(OFFICE_PHONE);
            ORG_CODE = AESEncryptorUtils.decode(ORG_CODE);
            TAX_CODE = AESEncryptorUtils.decode(TAX_CODE);
            USC_CODE = AESEncryptorUtils.decode(USC_CODE);

            COMPANY_TYPE = AESEncryptorUtils.decode(COMPANY_TYPE);
            CERIFY_LEVEL = AESEncryptorUtils.decode(CERIFY_LEVEL);
            COMPANY_EMIAL = AESEncryptorUtils.decode(COMPANY_EMIAL);
            COMPANY_ADDRESS = AESEncryptorUtils.decode(COMPANY_ADDRESS);
            BUILD_TIME = AESEncryptorUtils.decode(BUILD_TIME);
            LAST_LOGIN_TIME = AESEncryptorUtils.decode(LAST_LOGIN_TIME);
        }
        }catch (Exception e){}
    }
}

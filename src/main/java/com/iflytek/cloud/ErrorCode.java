/*
 * Holds the SDK's numeric status codes as public static final int fields, with no methods and no
 * mutable state, so callers only compare values against these names. Zero means success and the
 * two negative values are general failures. The other codes sit in bands by subsystem: the class
 * comment lists the bands from 10000 to 18200, and section headings mark the groups from 20000 to
 * 26999. Every field is a compile-time constant, so Java copies its value into each class that
 * reads it, and a changed number takes effect there only after that class is recompiled. Similarly
 * named conditions in different bands get unrelated numbers, so a test for one never matches its
 * look-alikes.
 */
package com.iflytek.cloud;

/**
 * 错误码.
 * <p>1.-1～-99为MSC错误码；</p>
 * <p>2.10100～10299为MSP错误码；</p>
 * <p>3.10300～10499为MSS错误码；</p>
 * <p>4.10500～10699为RES错误码；</p>
 * <p>5.10700～10899为REC错误码；</p>
 * <p>6.10900～10999为TUV错误码；</p>
 * <p>7.11000～11099为PT错误码；</p>
 * <p>8.11100～11199为HCR错误码；</p>
 * <p>9.11200～11299为AUTH错误码；</p>
 * <p>10.11300～11399为AUTHDVC错误码；</p>
 * <p>11.11400～11499为ASE错误码；</p>
 * <p>12.11500～11599为IVW错误码；</p>
 * <p>13.11600～11699为IVP错误码；</p>
 * <p>14.11700～11799为IFR错误码；</p>
 * <p>15.12000～12999为HTTP错误码；</p>
 * <p>16.13000～13999为ISV错误码；</p>
 * <p>17.14000～15000为MSPLUA错误码；</p>
 * <p>18.15000～16000为MMP错误码；</p>
 * <p>19.16000～17000为LMOD错误码；</p>
 * <p>20.17000～18000为MSPBIZ错误码；</p>
 * <p>21.18000～18200为NGXLOG错误码.</p>
 */
public class ErrorCode {

	/**************************************************************/
	/**************************未分类错误码*************************/
	/**************************************************************/
	/**
	 * 失败.
	 */
	public static final int MSP_ERROR_FAIL = -1;
	/**
	 * 不明原因的错误.
	 */
	public static final int MSP_ERROR_EXCEPTION = -2;

	/**************************************************************/
	/**************************MSP公共错误码************************/
	/**************************************************************/
	/**
	 * 通用错误.
	 */
	public static final int MSP_ERROR_GENERAL = 10100;
	/**
	 * 内存不足.
	 */
	public static final int MSP_ERROR_OUT_OF_MEMORY = 10101;
	/**
	 * 文件打开失败.
	 */
	public static final int MSP_ERROR_FILE_NOT_FOUND = 10102;
	/**
	 * 功能不支持.
	 */
	public static final int MSP_ERROR_NOT_SUPPORT = 10103;
	/**
	 * 功能未实现.
	 */
	public static final int MSP_ERROR_NOT_IMPLEMENT = 10104;
	/**
	 * 无法访问.
	 */
	public static final int MSP_ERROR_ACCESS = 10105;
	/**
	 * 非法参数.
	 */
	public static final int MSP_ERROR_INVALID_PARA = 10106;
	/**
	 * 非法参数值.
	 */
	public static final int MSP_ERROR_INVALID_PARA_VALUE = 10107;
	/**
	 * 非法的句柄.
	 */
	public static final int MSP_ERROR_INVALID_HANDLE = 10108;
	/**
	 * 非法数据.
	 */
	public static final int MSP_ERROR_INVALID_DATA = 10109;
	/**
	 * 没有授权或者授权数超过了最大限制，或者使用了被禁用的功能.
	 */
	public static final int MSP_ERROR_NO_LICENSE = 10110;
	/**
	 * 没有进行初始化操作.
	 */
	public static final int MSP_ERROR_NOT_INIT = 10111;
	/**
	 * 传入了空的句柄指针.
	 */
	public static final int MSP_ERROR_NULL_HANDLE = 10112;
	/**
	 * 发生缓冲区溢出.
	 */
	public static final int MSP_ERROR_OVERFLOW = 10113;
	/**
	 * 操作超时.
	 */
	public static final int MSP_ERROR_TIME_OUT = 10114;
	/**
	 * 无法打开指定路径的文件.
	 */
	public static final int MSP_ERROR_OPEN_FILE = 10115;
	/**
	 * 在指定路径未找到文件.
	 */
	public static final int MSP_ERROR_NOT_FOUND = 10116;
	/**
	 * 开辟缓冲区失败，可能由于空间不足引起.
	 */
	public static final int MSP_ERROR_NO_ENOUGH_BUFFER = 10117;
	/**
	 * 所有指定的数据已被读尽.
	 */
	public static final int MSP_ERROR_NO_DATA = 10118;
	/**
	 * 读取数据结束，后面已无更多数据.
	 */
	public static final int MSP_ERROR_NO_MORE_DATA = 10119;
	/**
	 * 服务器未返回数据.
	 */
	public static final int MSP_ERROR_NO_RESPONSE_DATA = 10120;
	/**
	 * 用户自建语法冲突.
	 */
	public static final int MSP_ERROR_ALREADY_EXIST = 10121;

	/**************************************************************/
	/**************************MSP扩展错误码************************/
	/**************************************************************/
	/**
	 * 载入模块失败，可能是模块不存在或者模块有依赖的其他模块不存在.
	 */
	public static final int MSP_ERROR_LOAD_MODULE = 10122;
	/**
	 * 忙，重试.
	 */
	public static final int MSP_ERROR_BUSY = 10123;
	/**
	 * 无效的配置参数.
	 */
	public static final int MSP_ERROR_INVALID_CONFIG = 10124;
	/**
	 * 版本校验失败.
	 */
	public static final int MSP_ERROR_VERSION_CHECK = 10125;
	/**
	 * 操作被取消.
	 */
	public static final int MSP_ERROR_CANCELED = 10126;
	/**
	 * 无效的媒体对象.
	 */
	public static final int MSP_ERROR_INVALID_MEDIA_TYPE = 10127;
	/**
	 * config初始化失败.
	 */
	public static final int MSP_ERROR_CONFIG_INITIALIZE = 10128;
	/**
	 * 构建句柄失败.
	 */
	public static final int MSP_ERROR_CREATE_HANDLE = 10129;
	/**
	 * 没有加载指定的编解码库.
	 */
	public static final int MSP_ERROR_CODING_LIB_NOT_LOAD = 10130;
	/**
	 * 识别被取消.
	 */
	public static final int MSP_ERROR_USER_CANCELLED = 10131;
	/**
	 * 无效的操作.
	 */
	public static final int MSP_ERROR_INVALID_OPERATION = 10132;
	/**
	 * 未收到完整的消息.
	 */
	public static final int MSP_ERROR_MESSAGE_NOT_COMPLETE = 10133;
	/**
	 * 字典未更新.
	 */
	public static final int MSP_MODEL_NEED_UPDATE = 10031;
	/**
	 * 主动退出.
	 */
	public static final int MSP_ERROR_USER_ACTIVE_ABORT = 10136;
	/**
	 * 频繁编译.
	 */
	public static final int MSP_ERROR_BUSY_GRMBUILDING = 10137;
	/**
	 * 词典正在更新，不允许操作.
	 */
	public static final int MSP_ERROR_BUSY_LEXUPDATING = 10138;
	/**
	 * 分组为空.
	 */
	public static final int MSP_ERROR_GROUP_EMPTY = 10141;
	/**
	 * 用户不存在.
	 */
	public static final int MSP_ERROR_NO_USER = 10142;
	/**
	 * 分组不存在.
	 */
	public static final int MSP_ERROR_NO_GROUP = 10143;
	/**
	 * 分组内的数量超过限制.
	 */
	public static final int MSP_ERROR_OVERFLOW_IN_GROUP = 10144;
	/**
	 * 前端点超时.
	 */
	public static final int MSP_ERROR_BOS_TIMEOUT = 10140;

	/**************************************************************/
	/**************************客户端错误码**********************/
	/**************************************************************/
	/**
	 * 客户端区域变更.
	 */
	public static final int MSP_ERROR_CLIENT_AREA_CHANGE = 10220;
	/**
	 * 客户端关闭.
	 */
	public static final int MSP_ERROR_CLIENT_CLOSE = 10219;

	/**************************************************************/
	/**************************MSP网络层错误码**********************/
	/**************************************************************/
	/**
	 * 网络层一般错误，请联系技术支持人员解决.
	 */
	public static final int MSP_ERROR_NET_GENERAL = 10200;
	/**
	 * 建立socket链接失败.
	 */
	public static final int MSP_ERROR_NET_OPENSOCK = 10201;
	/**
	 * socket链接失败.
	 */
	public static final int MSP_ERROR_NET_CONNECTSOCK = 10202;
	/**
	 * socket接受失败.
	 */
	public static final int MSP_ERROR_NET_ACCEPTSOCK = 10203;

	/**
	 * socket发送数据失败.
	 */
	public static final int MSP_ERROR_NET_SENDSOCK = 10204;
	/**
	 * socket接收数据失败.
	 */
	public static final int MSP_ERROR_NET_RECVSOCK = 10205;
	/**
	 * 无效的socket.
	 */
	public static final int MSP_ERROR_NET_INVALIDSOCK = 10206;
	/**
	 * 地址未解析.
	 */
	public static final int MSP_ERROR_NET_BADADDRESS = 10207;
	/**
	 * 服务器未达到.
	 */
	public static final int MSP_ERROR_NET_BINDSEQUENCE = 10208;
	/**
	 * 未设置socket.
	 */
	public static final int MSP_ERROR_NET_NOTOPENSOCK = 10209;
	/**
	 * 未与服务器连接.
	 */
	public static final int MSP_ERROR_NET_NOTBIND = 10210;
	/**
	 * 监听状态未改变.
	 */
	public static final int MSP_ERROR_NET_NOTLISTEN = 10211;
	/**
	 * 连接已关闭.
	 */
	public static final int MSP_ERROR_NET_CONNECTCLOSE = 10212;
	/**
	 * 不是数据报socket.
	 */
	public static final int MSP_ERROR_NET_NOTDGRAMSOCK = 10213;
	/**
	 * 解析域名失败，一般是由于客户手机网络问题.
	 */
	public static final int MSP_ERROR_NET_DNS = 10214;
	/**
	 * 网络层初始化失败.
	 */
	public static final int MSP_ERROR_NET_INIT = 10215;
	/**
	 * MSS定时检测时网络层内部错误.
	 */
	public static final int MSP_ERROR_NFL_INNER_ERROR = 10216;
	/**
	 * MSS定时检测时间超时.
	 */
	public static final int MSP_ERROR_MSS_TIME_OUT = 10217;
	/**
	 * 客户端主动超时，一般是由于客户手机网络问题.
	 */
	public static final int MSP_ERROT_CLIENT_TIME_OUT = 10218;

	/**
	 * Continues the network numbering after the two client codes at 10219 and 10220, so values
	 * 10200 through 10225 form one unbroken run. A range test over that run also takes in the two
	 * client codes.
	 */
	public static final int MSP_ERROR_NET_SSL_HANDSHAKE = 10221;
	/**
	 * Takes the next free number, and the certificate and key codes that follow run on to 10225,
	 * all inside the 10100–10299 band the class comment gives to MSP codes.
	 */
	public static final int MSP_ERROR_NET_INVALID_ROOT_CERT = 10222;
	public static final int MSP_ERROR_NET_INVALID_CLIENT_CERT = 10223;
	public static final int MSP_ERROR_NET_INVALID_SERVER_CERT = 10224;
	/**
	 * Highest value in the 10200 run; 10226 is not used anywhere in this class, so the run can
	 * grow by one without clashing.
	 */
	public static final int MSP_ERROR_NET_INVALID_KEY = 10225;

	/**************************************************************/
	/**************************MSPMSS调度错误码*********************/
	/**************************************************************/
	/**
	 * 通用MSS调度错误.
	 */
	public static final int MSP_ERROR_MSG_GENERAL = 10300;
	/**
	 * 报文格式解析失败.
	 */
	public static final int MSP_ERROR_MSG_PARSE_ERROR = 10301;
	/**
	 * 报文组织失败.
	 */
	public static final int MSP_ERROR_MSG_BUILD_ERROR = 10302;
	/**
	 * 参数错误.
	 */
	public static final int MSP_ERROR_MSG_PARAM_ERROR = 10303;
	/**
	 * Context内容为空.
	 */
	public static final int MSP_ERROR_MSG_CONTENT_EMPTY = 10304;
	/**
	 * 非法的Context ContentType.
	 */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT_TYPE = 10305;
	/**
	 * 非法的Context ContentLength.
	 */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT_LENGTH = 10306;
	/**
	 * 非法的Context ContentEncode.
	 */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT_ENCODE = 10307;
	/**
	 * 非法的Context Key.
	 */
	public static final int MSP_ERROR_MSG_INVALID_KEY = 10308;
	/**
	 * Context Key为空.
	 */
	public static final int MSP_ERROR_MSG_KEY_EMPTY = 10309;
	/**
	 * SessionID为空.
	 */
	public static final int MSP_ERROR_MSG_SESSION_ID_EMPTY = 10310;
	/**
	 * Login ID为空.
	 */
	public static final int MSP_ERROR_MSG_LOGIN_ID_EMPTY = 10311;
	/**
	 * Sync ID为空.
	 */
	public static final int MSP_ERROR_MSG_SYNC_ID_EMPTY = 10312;
	/**
	 * App ID为空.
	 */
	public static final int MSP_ERROR_MSG_APP_ID_EMPTY = 10313;
	/**
	 * 外源ID为空.
	 */
	public static final int MSP_ERROR_MSG_EXTERN_ID_EMPTY = 10314;
	/**
	 * 非法CMD.
	 */
	public static final int MSP_ERROR_MSG_INVALID_CMD = 10315;
	/**
	 * 非法Subject.
	 */
	public static final int MSP_ERROR_MSG_INVALID_SUBJECT = 10316;
	/**
	 * 非法Version.
	 */
	public static final int MSP_ERROR_MSG_INVALID_VERSION = 10317;
	/**
	 * CMD为空.
	 */
	public static final int MSP_ERROR_MSG_NO_CMD = 10318;
	/**
	 * Subject为空.
	 */
	public static final int MSP_ERROR_MSG_NO_SUBJECT = 10319;
	/**
	 * Version为空.
	 */
	public static final int MSP_ERROR_MSG_NO_VERSION = 10320;
	/**
	 * MSSP为空.
	 */
	public static final int MSP_ERROR_MSG_MSSP_EMPTY = 10321;
	/**
	 * Response报文格式改变.
	 */
	public static final int MSP_ERROR_MSG_NEW_RESPONSE = 10322;
	/**
	 * Context报文格式改变.
	 */
	public static final int MSP_ERROR_MSG_NEW_CONTENT = 10323;
	/**
	 * 非法的SessionID.
	 */
	public static final int MSP_ERROR_MSG_INVALID_SESSION_ID = 10324;
	/**
	 * 非法的Content.
	 */
	public static final int MSP_ERROR_MSG_INVALID_CONTENT = 10325;

	/**************************************************************/
	/**************************DB数据库错误码*********************/
	/**************************************************************/
	/**
	 * 通用DB错误.
	 */
	public static final int MSP_ERROR_DB_GENERAL = 10400;
	/**
	 * DB异常.
	 */
	public static final int MSP_ERROR_DB_EXCEPTION = 10401;
	/**
	 * DB无结果.
	 */
	public static final int MSP_ERROR_DB_NO_RESULT = 10402;
	/**
	 * 非法的DB用户.
	 */
	public static final int MSP_ERROR_DB_INVALID_USER = 10403;
	/**
	 * 非法的DB密码.
	 */
	public static final int MSP_ERROR_DB_INVALID_PWD = 10404;
	/**
	 * DB连接失败.
	 */
	public static final int MSP_ERROR_DB_CONNECT = 10405;
	/**
	 * 非法的SQL语句.
	 */
	public static final int MSP_ERROR_DB_INVALID_SQL = 10406;
	/**
	 * 非法的App ID.
	 */
	public static final int MSP_ERROR_DB_INVALID_APPID = 10407;
	/**
	 * 没有UID.
	 */
	public static final int MSP_ERROR_DB_NO_UID = 10408;

	/**************************************************************/
	/**************************RES资源管理错误码*********************/
	/**************************************************************/
	/**
	 * 通用RES错误.
	 */
	public static final int MSP_ERROR_RES_GENERAL = 10500;
	/**
	 * 加载资源失败.
	 */
	public static final int MSP_ERROR_RES_LOAD = 10501;
	/**
	 * 释放资源失败.
	 */
	public static final int MSP_ERROR_RES_FREE = 10502;
	/**
	 * 资源缺失.
	 */
	public static final int MSP_ERROR_RES_MISSING = 10503;
	/**
	 * 非法的资源名称.
	 */
	public static final int MSP_ERROR_RES_INVALID_NAME = 10504;
	/**
	 * 非法的资源ID.
	 */
	public static final int MSP_ERROR_RES_INVALID_ID = 10505;
	/**
	 * 非法的资源数据.
	 */
	public static final int MSP_ERROR_RES_INVALID_IMG = 10506;
	/**
	 * 资源写入失败.
	 */
	public static final int MSP_ERROR_RES_WRITE = 10507;
	/**
	 * 释放的资源中的句柄指针为非空，可能会导致未释放资源.
	 */
	public static final int MSP_ERROR_RES_LEAK = 10508;
	/**
	 * 资源头部校验失败.
	 */
	public static final int MSP_ERROR_RES_HEAD = 10509;
	/**
	 * 资源数据校验失败.
	 */
	public static final int MSP_ERROR_RES_DATA = 10510;
	/**
	 * 跳过已加载或已释放的资源.
	 */
	public static final int MSP_ERROR_RES_SKIP = 10511;

	/**************************************************************/
	/**************************REC识别相关错误码*********************/
	/**************************************************************/
	/**
	 * 通用识别错误.
	 */
	public static final int MSP_ERROR_REC_GENERAL = 10700;
	/**
	 * 不活跃.
	 */
	public static final int MSP_ERROR_REC_INACTIVE = 10701;
	/**
	 * 语法有误.
	 */
	public static final int MSP_ERROR_REC_GRAMMAR_ERROR = 10702;
	/**
	 * 没有激活的语法.
	 */
	public static final int MSP_ERROR_REC_NO_ACTIVE_GRAMMARS = 10703;
	/**
	 * 存在重复语法.
	 */
	public static final int MSP_ERROR_REC_DUPLICATE_GRAMMAR = 10704;
	/**
	 * 无效的媒体对象.
	 */
	public static final int MSP_ERROR_REC_INVALID_MEDIA_TYPE = 10705;
	/**
	 * 这个语言不支持.
	 */
	public static final int MSP_ERROR_REC_INVALID_LANGUAGE = 10706;
	/**
	 * 语法中没有找到URI.
	 */
	public static final int MSP_ERROR_REC_URI_NOT_FOUND = 10707;
	/**
	 * URI超时.
	 */
	public static final int MSP_ERROR_REC_URI_TIMEOUT = 10708;

	/**
	 * URI加载失败.
	 */
	public static final int MSP_ERROR_REC_URI_FETCH_ERROR = 10709;

	/**
	 * 后处理模块失败.
	 */
	public static final int MSP_ERROR_REC_PROC_MOD = 10710;

	/**************************************************************/
	/**************************EP端点检测错误码*********************/
	/**************************************************************/
	/**
	 * 通用EP错误.
	 */
	public static final int MSP_ERROR_EP_GENERAL = 10800;
	/**
	 * 没有会话名称.
	 */
	public static final int MSP_ERROR_EP_NO_SESSION_NAME = 10801;
	/**
	 * 不活跃.
	 */
	public static final int MSP_ERROR_EP_INACTIVE = 10802;
	/**
	 * 已经初始化.
	 */
	public static final int MSP_ERROR_EP_INITIALIZED = 10803;

	/**************************************************************/
	/**************************TTS合成相关错误码***********************/
	/**************************************************************/
	/**
	 * 通用tts错误码.
	 */
	public static final int MSP_ERROR_TTS_GENERAL = 10600;
	/**
	 * 输入文本过长.
	 */
	public static final int MSP_ERROR_TTS_TEXTEND = 10601;
	/**
	 * 输入文本为空.
	 */
	public static final int MSP_ERROR_TTS_TEXT_EMPTY = 10602;
	/**
	 * LTTS引擎出错，请联系技术支持人员.
	 */
	public static final int MSP_ERROR_TTS_LTTS_ERROR = 10603;

	/**************************************************************/
	/********************* Terminal用户身份校验错误码 *******************/
	/**************************************************************/
	/**
	 * 通用TUV错误.
	 */
	public static final int MSP_ERROR_TUV_GENERAL = 10900;
	/**
	 * 请求隐私参数失败.
	 */
	public static final int MSP_ERROR_TUV_GETHIDPARAM = 10901;
	/**
	 * 服务器没有令牌.
	 */
	public static final int MSP_ERROR_TUV_TOKEN = 10902;
	/**
	 * 配置文件错误.
	 */
	public static final int MSP_ERROR_TUV_CFGFILE = 10903;
	/**
	 * 收到的验证内容语法错误.
	 */
	public static final int MSP_ERROR_TUV_RECV_CONTENT = 10904;
	/**
	 * 用户身份校验失败.
	 */
	public static final int MSP_ERROR_TUV_VERFAIL = 10905;

	/**************************************************************/
	/********************* Power Tracer错误码 *******************/
	/**************************************************************/
	/**
	 * 登录成功.
	 */
	public static final int MSP_ERROR_LOGIN_SUCCESS = 11000;
	/**
	 * 没有授权.
	 */
	public static final int MSP_ERROR_LOGIN_NO_LICENSE = 11001;
	/**
	 * 错误的SessionID.
	 */
	public static final int MSP_ERROR_LOGIN_SESSIONID_INVALID = 11002;
	/**
	 * 已存在的SessionID.
	 */
	public static final int MSP_ERROR_LOGIN_SESSIONID_ERROR = 11003;
	/**
	 * 未登录.
	 */
	public static final int MSP_ERROR_LOGIN_UNLOGIN = 11004;
	/**
	 * 非法帐号.
	 */
	public static final int MSP_ERROR_LOGIN_INVALID_USER = 11005;
	/**
	 * 帐号或密码错误.
	 */
	public static final int MSP_ERROR_LOGIN_INVALID_PWD = 11006;
	/**
	 * 读取登录策略失败.
	 */
	public static final int MSP_ERROR_LOGIN_SYSTEM_ERROR = 11099;

	/**************************************************************/
	/********************* 手写识别错误码 *******************/
	/**************************************************************/
	/**
	 * HCR-通用错误
	 */
	public static final int MSP_ERROR_HCR_GENERAL = 11100;
	/**
	 * HCR-资源文件不存在
	 */
	public static final int MSP_ERROR_HCR_RESOURCE_NOT_EXIST = 11101;
	/**
	 * HCR-识别引擎创建失败
	 */
	public static final int MSP_ERROR_HCR_CREATE = 11102;
	/**
	 * HCR-识别引擎销毁失败
	 */
	public static final int MSP_ERROR_HCR_DESTROY = 11103;
	/**
	 * HCR-识别会话创建失败
	 */
	public static final int MSP_ERROR_HCR_START = 11104;
	/**
	 * HCR-数据写入识别引擎失败
	 */
	public static final int MSP_ERROR_HCR_APPEND_STROKES = 11105;
	/**
	 * HCR-识别引擎初始化失败
	 */
	public static final int MSP_ERROR_HCR_INIT = 11106;
	/**
	 * HCR-点数据解码失败
	 */
	public static final int MSP_ERROR_HCR_POINT_DECODE = 11107;
	/**
	 * HCR-识别引擎识别过程执行失败
	 */
	public static final int MSP_ERROR_HCR_DISPATCH = 11108;
	/**
	 * HCR-获取识别结果失败
	 */
	public static final int MSP_ERROR_HCR_GETRESULT = 11109;
	/**
	 * HCR-识别资源出错
	 */
	public static final int MSP_ERROR_HCR_RESOURCE = 11110;

	/**************************************************************/
	/********************* SDK计费模块错误码 *******************/
	/**************************************************************/
	/**
	 *  AUTH-请先登录并获取top_sid
	 */
	public static final int MSP_ERROR_AUTH_NO_LICENSE = 11200;
	/**
	 * AUTH-验证功能不可用
	 */
	public static final int MSP_ERROR_AUTH_NO_ENOUGH_LICENSE = 11201;
	/**
	 *  AUTH-非法的授权文件
	 */
	public static final int MSP_ERROR_AUTH_INVALID_LICENSE = 11202;
	/**
	 * AUTH-服务授权已到期
	 */
	public static final int MSP_ERROR_AUTH_LICENSE_EXPIRED = 11203;
	/**
	 * AUTH-密令引擎已被调用
	 */
	public static final int MSP_ERROR_AUTH_NEED_MORE_DATA = 11204;
	/**
	 * AUTH-服务授权即将到期
	 */
	public static final int MSP_ERROR_AUTH_LICENSE_TO_BE_EXPIRED = 11205;
	/**
	 * AUTH-服务授权不匹配
	 */
	public static final int MSP_ERROR_AUTH_INVALID_MACHINE_ID = 11206;
	/**
	 * AUTH-离线语音识别服务未授权
	 */
	public static final int MSP_ERROR_AUTH_LOCAL_ASR_FORBIDDEN = 11207;
	/**
	 * AUTH-离线语音合成服务未授权
	 */
	public static final int MSP_ERROR_AUTH_LOCAL_TTS_FORBIDDEN = 11208;
	/**
	 * AUTH-离线语音唤醒服务未授权
	 */
	public static final int MSP_ERROR_AUTH_LOCAL_IVW_FORBIDDEN = 11209;
	/**
	 * AUTH-APP ID不匹配
	 */
	public static final int MSP_ERROR_AUTH_APPID_NOT_MATCH = 11210;
	/**
	 * AUTH-USER ID不匹配
	 */
	public static final int MSP_ERROR_AUTH_UID_NOT_MATCH = 11211;
	/**
	 * AUTH-试用阶段结束
	 */
	public static final int MSP_ERROR_AUTH_TRIAL_EXPIRED = 11212;


	/**
	 * AUTH-错误结束标记（勿使用）
	 */
	public static final int MSP_ERROR_AUTH_ERROR_END = 11250;

	/**************************************************************/
	/********************* 离线授权错误码 *******************/
	/**************************************************************/
	/**
	 * AUTHDVC-授权文件不存在
	 */
	public static final int MSP_ERROR_AUTH_DVC_NO_LICENSE = 11300;
	/**
	 * AUTHDVC-服务授权不足
	 */
	public static final int MSP_ERROR_AUTH_DVC_NO_ENOUGH_LICENSE = 11301;
	/**
	 * AUTHDVC-授权文件错误
	 */
	public static final int MSP_ERROR_AUTH_DVC_INVALID_LICENSE = 11302;
	/**
	 * AUTHDVC-授权文件已过期
	 */
	public static final int MSP_ERROR_AUTH_DVC_LICENSE_EXPIRED = 11303;
	/**
	 * AUTHDVC-需要更新授权文件
	 */
	public static final int MSP_ERROR_AUTH_DVC_NEED_MORE_DATA = 11304;
	/**
	 * AUTHDVC-授权文件将要过期
	 */
	public static final int MSP_ERROR_AUTH_DVC_LICENSE_TO_BE_EXPIRED = 11305;
	/**
	 * AUTHDVC-套餐总量超出授权范围
	 */
	public static final int MSP_ERROR_AUTH_DVC_EXCEED_LICENSE = 11306;

	/**************************************************************/
	/*************************ASE音频分割错误码*********************/
	/**************************************************************/
	/**
	 * ASE-静音率过高
	 */
	public static final int MSP_ERROR_ASE_EXCEP_SILENCE = 11401;
	/**
	 * ASE-信噪比过低
	 */
	public static final int MSP_ERROR_ASE_EXCEP_SNRATIO = 11402;
	/**
	 * ASE-乱序
	 */
	public static final int MSP_ERROR_ASE_EXCEP_PAPERDATA = 11403;
	/**
	 * ASE-完整度错误
	 */
	public static final int MSP_ERROR_ASE_EXCEP_PAPERCONTENTS = 11404;
	/**
	 * ASE-非单声道(双声道）
	 */
	public static final int MSP_ERROR_ASE_EXCEP_NOTMONO = 11405;
	/**
	 * ASE-其他错误
	 */
	public static final int MSP_ERROR_ASE_EXCEP_OTHERS = 11406;
	/**
	 * ASE-音频格式错误
	 */
	public static final int MSP_ERROR_ASE_EXCEP_PAPERFMT = 11407;

	/**
	 * ASE-用户词表缺失
	 */
	public static final int MSP_ERROR_ASE_EXCEP_ULISTWORD = 11408;



	/**************************************************************/
	/*************************IVW语音唤醒错误码*********************/
	/**************************************************************/
	/**
	 * IVW-训练中（通知正在进行训练）
	 */
	public static final int MSP_ERROR_IVW_MODEL_TRAINING = 11501;
	/**
	 * IVW-模型缺失（通知正在下载）
	 */
	public static final int MSP_ERROR_IVW_MODEL_NO_FOUND = 11502;
	/**
	 * IVW-他人占用相关文件（他人占用相关文件，重新申请）
	 */
	public static final int MSP_ERROR_IVW_BUSY = 11503;

	/**************************************************************/
	/***********************IVP声纹识别错误码***********************/
	/**************************************************************/
	/**
	 * IVP-通用声纹错误
	 */
	public static final int MSP_ERROR_IVP_GENERAL = 11600;
	/**
	 * IVP-多余参数
	 */
	public static final int MSP_ERROR_IVP_EXTRA_RGN_SOPPORT = 11601;
	/**
	 * IVP-声纹截断（结束点过度）
	 */
	public static final int MSP_ERROR_IVP_TRUNCATED = 11602;
	/**
	 * IVP-噪音干扰（信噪比过低）
	 */
	public static final int MSP_ERROR_IVP_MUCH_NOISE = 11603;
	/**
	 * IVP-初始音量过低，声音接收不全
	 */
	public static final int MSP_ERROR_IVP_TOO_LOW = 11604;
	/**
	 * IVP-零能量
	 */
	public static final int MSP_ERROR_IVP_ZERO_AUDIO = 11605;
	/**
	 * IVP-录入音频时长过短
	 */
	public static final int MSP_ERROR_IVP_UTTER_TOO_SHORT = 11606;
	/**
	 * IVP-文本不一致
	 */
	public static final int MSP_ERROR_IVP_TEXT_NOT_MATCH = 11607;
	/**
	 * IVP-音频累计时长过短
	 */
	public static final int MSP_ERROR_IVP_NO_ENOUGH_AUDIO = 11608;
	/**
	 * IVP-模型缺失
	 */
	public static final int MSP_ERROR_IVP_MODEL_NOT_FOUND_IN_HBASE = 11610;

	/**************************************************************/
	/**************************IFR人脸识别（前后台)*****************/
	/**************************************************************/
	/**
	 * IFR-前台不是人脸照片（请更换其他照片）
	 */
	public static final int MSP_ERROR_IFR_NOT_FACE_IMAGE = 11700;
	/**
	 * IFR-前台人脸偏左（请更换其他照片）
	 */
	public static final int MSP_ERROR_FACE_IMAGE_FULL_LEFT = 11701;
	/**
	 * IFR-前台人脸偏右（请更换其他照片）
	 */
	public static final int MSP_ERROR_FACE_IMAGE_FULL_RIGHT = 11702;
	/**
	 * IFR-前台顺时针旋转（请更换其他照片）
	 */
	public static final int MSP_ERROR_IMAGE_CLOCKWISE_WHIRL = 11703;
	/**
	 * IFR-前台逆时针旋转（请更换其他照片）
	 */
	public static final int MSP_ERROR_IMAGE_COUNTET_CLOCKWISE_WHIRL = 11704;
	/**
	 * IFR-前台图像大小/质量问题
	 */
	public static final int MSP_ERROR_VALID_IMAGE_SIZE = 11705;
	/**
	 * IFR-前台光照不足
	 */
	public static final int MSP_ERROR_ILLUMINATION = 11706;
	/**
	 * IFR-前台人脸遮挡（遮挡太多）
	 */
	public static final int MSP_ERROR_FACE_OCCULTATION = 11707;
	/**
	 * IFR-无效的人脸模型
	 */
	public static final int MSP_ERROR_FACE_INVALID_MODEL = 11708;
	/**
	 * IFR-无效的输入类型
	 */
	public static final int MSP_ERROR_FUSION_INVALID_INPUT_TYPE = 11709;
	/**
	 * IFR-多类型下，数据不足
	 */
	public static final int MSP_ERROR_FUSION_NO_ENOUGH_DATA = 11710;
	/**
	 * IFR-多类型下，音频与人脸至少一个录入成功，另一个未录入成功
	 */
	public static final int MSP_ERROR_FUSION_ENOUGH_DATA = 11711;
	/**
	 * IFR-HBASE注册用户找不到人脸模型缺失
	 */
	public static final int MSP_ERROR_FACE_MODEL_NOT_FOUND_IN_HBASE = 11712;

	/**************************************************************/
	/**************************HTTP下载类错误码*******************/
	/**************************************************************/
	/**
	 * HTTP错误开始标记.
	 */
	public static final int MSP_ERROR_HTTP_BASE = 12000;

	/**************************************************************/
	/**************************ISV服务端错误码*******************/
	/**************************************************************/
	public static final int MSP_ERROR_ISV_NO_USER = 13000;  ///<  用户不存在

	/**************************************************************/
	/**************************MSPLUA内部错误码******************/
	/**************************************************************/
	/**
	 * LUA错误开始标记.
	 */
	public static final int MSP_ERROR_LUA_BASE = 14000;
	/**
	 * 一般线程错误.
	 */
	public static final int MSP_ERROR_LUA_YIELD = 14001;
	/**
	 * 运行时出错.
	 */
	public static final int MSP_ERROR_LUA_ERRRUN = 14002;
	/**
	 * 语法错误.
	 */
	public static final int MSP_ERROR_LUA_ERRSYNTAX = 14003;
	/**
	 * 内存申请错误.
	 */
	public static final int MSP_ERROR_LUA_ERRMEM = 14004;
	/**
	 * 在调用错误句柄过程中出错.
	 */
	public static final int MSP_ERROR_LUA_ERRERR = 14005;
	/**
	 * 错误的函数调用参数
	 */
	public static final int MSP_ERROR_LUA_INVALID_PARAM = 14006;

	/**************************************************************/
	/**************************MMP错误码*******************/
	/**************************************************************/
	/**
	 * MMP错误开始标记.
	 */
	public static final int MSP_ERROR_MMP_BASE = 15000;
	/**
	 * 初始化mysql db失败
	 */
	public static final int MSP_ERROR_MMP_MYSQL_INITFAIL = 15001;
	/**
	 * 初始化redis失败
	 */
	public static final int MSP_ERROR_MMP_REDIS_INITFAIL = 15002;
	/**
	 * 初始化netdss失败
	 */
	public static final int MSP_ERROR_MMP_NETDSS_INITFAIL = 15003;
	/**
	 * 初始化tair失败
	 */
	public static final int MSP_ERROR_MMP_TAIR_INITFAIL = 15004;
	/**
	 * session获取失败(session可能过期或者不存在)
	 */
	public static final int MSP_ERROR_MMP_MAIL_SESSION_FAIL = 15006;
	/**
	 * 登录失败(用户不存在)
	 */
	public static final int MSP_ERROR_MMP_MAIL_LOGON_FAIL = 15007;
	/**
	 * 用户不合法
	 */
	public static final int MSP_ERROR_MMP_MAIL_USER_ILLEGAL = 15008;
	/**
	 * 密码错误
	 */
	public static final int MSP_ERROR_MMP_MAIL_PWD_ERR = 15009;
	/**
	 * socket错误
	 */
	public static final int MSP_ERROR_MMP_MAIL_SOCKET_ERR = 15010;
	/**
	 * session初始化失败
	 */
	public static final int MSP_ERROR_MMP_MAIL_INIT_FAIL = 15011;
	/**
	 * 存储管理器没有初始化
	 */
	public static final int MSP_ERROR_MMP_STORE_MNR_NO_INIT = 15012;
	/**
	 * 存储管理器存储池已满
	 */
	public static final int MSP_ERROR_MMP_STORE_MNR_POOL_FULL = 15013;
	/**
	 * 报警策略参数非法
	 */
	public static final int MSP_ERROR_MMP_STRATGY_PARAM_ILLEGAL = 15014;
	/**
	 * 报警策略参数太过冗长
	 */
	public static final int MSP_ERROR_MMP_STRATGY_PARAM_TOOLOOG = 15015;
	/**
	 * 有必选参数没有传入
	 */
	public static final int MSP_ERROR_MMP_PARAM_NULL = 15016;
	/**
	 * MMP be trying to notify and store too much message at the same time
	 */
	public static final int MSP_ERROR_MMP_ERR_MORE_TOTAL = 15017;
	/**
	 * WebTrace的数据量阀值(可配置),单人单app最多处理多少条log
	 */
	public static final int MSP_ERROR_MMP_PROC_THRESHOLD = 15018;
	/**
	 * WebTrace的数据量阀值(可配置),单app最多处理多少条log
	 */
	public static final int MSP_ERROR_MMP_SERVER_THRESHOLD = 15019;
	/**
	 * Python没有初始化
	 */
	public static final int MSP_ERROR_MMP_PYTHON_NO_EXIST = 15020;
	/**
	 * Python_import出现问题
	 */
	public static final int MSP_ERROR_MMP_PYTHON_IMPORT_FAILED = 15021;
	/**
	 * Python_拿函数出问题
	 */
	public static final int MSP_ERROR_MMP_PYTHON_BAD_FUNC = 15022;
	/**
	 * DB数据非法
	 */
	public static final int MSP_ERROR_MMP_DB_DATA_ILLEGAL = 15023;
	/**
	 * Redis 不能连接
	 */
	public static final int MSP_ERROR_MMP_REDIS_NOT_CONN = 15024;
	/**
	 * PMA it will happen when no strategy found for one trace log
	 */
	public static final int MSP_ERROR_MMP_PMA_NOT_FOUND_STRATEGY = 15025;
	/**
	 * tair 不能连接
	 */
	public static final int MSP_ERROR_MMP_TAIR_CONNECT = 15026;
	/**
	 * tair 设置错误
	 */
	public static final int MSP_ERROR_MMP_PMC_SERVINFO_INVALID = 15027;
	/**
	 * mmp dss parameters are null
	 */
	public static final int MSP_ERROR_MMP_ALARM_GROUP_NULL = 15028;
	/**
	 * mmp dss pcontext is null
	 */
	public static final int MSP_ERROR_MMP_ALARM_CONTXT_NULL = 15029;

	/**************************************************************/
	/********************* 库管理错误码 *******************/
	/**************************************************************/
	/**
	 * LMOD-错误开始标记
	 */
	public static final int MSP_ERROR_LMOD_BASE = 16000;
	/**
	 * LMOD-数据库中没有找到相应的记录
	 */
	public static final int MSP_ERROR_LMOD_NOT_FOUND = 16001;
	/**
	 * LMOD-加载库发现非法的二进制文件
	 */
	public static final int MSP_ERROR_LMOD_UNEXPECTED_BIN = 16002;
	/**
	 * LMOD-加载库代码失败
	 */
	public static final int MSP_ERROR_LMOD_LOADCODE = 16003;
	/**
	 * LMOD-调用预处理函数出错
	 */
	public static final int MSP_ERROR_LMOD_PRECALL = 16004;
	/**
	 * LMOD-调用预处理函数出现运行时错误异常
	 */
	public static final int MSP_ERROR_LMOD_RUNTIME_EXCEPTION = 16005;
	/**
	 * LMOD-库已经加载
	 */
	public static final int MSP_ERROR_LMOD_ALREADY_LOADED = 16006;

	/**************************************************************/
	/*************************MSPBIZ内部错误码**********************/
	/**************************************************************/
	/**
	 * BIZ错误开始标记
	 */
	public static final int MSP_ERROR_BIZ_BASE = 17000;


	/**************************************************************/
	/*************************NGX_LOG模块错误码********************/
	/**************************************************************/
	public static final int MSP_ERROR_NGX_LOG_MORE_TOTEL_SIZE = 18000;

	/**************************************************************/
	/**************************************************************/
	/**************************************************************/

	/**
	 * 成功.
	 */
	public static final int SUCCESS = 0;

	/**
	 * 未知错误.
	 */
	public static final int ERROR_UNKNOWN = 20999;

	/**
	 * 无网络错误.
	 */
	public static final int ERROR_NO_NETWORK = 20001;

	/**
	 * 网络超时.
	 */
	public static final int ERROR_NETWORK_TIMEOUT = 20002;

	/**
	 * 不可预知网络错误.
	 */
	public static final int ERROR_NET_EXCEPTION = 20003;

	/**
	 * 错误结果.
	 */
	public static final int ERROR_INVALID_RESULT = 20004;

	/**
	 * 无匹配结果.
	 */
	public static final int ERROR_NO_MATCH = 20005;

	/**
	 * 录音失败，可能是录音机被其它应用占用或硬件问题.
	 */
	public static final int ERROR_AUDIO_RECORD = 20006;

	/**
	 * 未说话.
	 */
	public static final int ERROR_NO_SPEECH = 20007;

	/**
	 * 听写超时.
	 */
	public static final int ERROR_SPEECH_TIMEOUT = 20008;
	
	/**
	 * 音频内容为空.
	 */
	public static final int ERROR_EMPTY_UTTERANCE = 20009;
	
	/**
	 * 文件访问异常.
	 */
	public static final int ERROR_FILE_ACCESS = 20010;
	
	/**
	 * 播放音频出错.
	 */
	public static final int ERROR_PLAY_MEDIA = 20011;
	
	/**
	 * 无效参数.
	 */
	public static final int ERROR_INVALID_PARAM = 20012;
	
	/**
	 * 文本过长.
	 */
	public static final int ERROR_TEXT_OVERFLOW = 20013;
	
	/**
	 * 无效数据.
	 */
	public static final int ERROR_INVALID_DATA = 20014;

	/**
	 * 登录错误.
	 */
	public static final int ERROR_LOGIN = 20015;
	
	/**
	 * 权限被拒绝.
	 */
	public static final int ERROR_PERMISSION_DENIED = 20016;
	
	/**
	 * 会话中断.
	 */
	public static final int ERROR_INTERRUPT = 20017;

	/**
	 * 版本不支持，需要升级
	 */
	public static final int ERROR_VERSION_LOWER = 20018;

	/**
	 * 系统预装组件
	 */
	public static final int ERROR_SYSTEM_PREINSTALL = 20020;
	/**
	 * SO库未加载错误
	 */
	public static final int ERROR_UNSATISFIED_LINK = 20021;

	/**
	 * 未安装组件.
	 */
	public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
	
	/**
	 * 引擎不支持.
	 */
	public static final int ERROR_ENGINE_NOT_SUPPORTED = 21002;
	
	/**
	 * 引擎初始化失败.
	 */
	public static final int ERROR_ENGINE_INIT_FAIL = 21003;
	
	/**
	 * 引擎执行错误.
	 */
	public static final int ERROR_ENGINE_CALL_FAIL = 21004;

	/**
	 * 引擎忙
	 */
	public static final int ERROR_ENGINE_BUSY = 21005;

	/**
	 * 无效的资源类型
	 */
	public static final int SPEECH_ERROR_IVW_INVALID_RESTYPE = 25002;

	/**
	 * 初级离线识别错误码
	 */
	public static final int ERROR_LOCAL_NO_INIT = 22001;
	/**
	 * The Javadoc above attaches only to ERROR_LOCAL_NO_INIT, so this field and the next two have
	 * no documentation of their own. Together they fill 22001–22004 without gaps.
	 */
	public static final int ERROR_LOCAL_RESOURCE = 22002;
	public static final int ERROR_LOCAL_ENGINE = 22003;
	/**
	 * Its name carries the IVW prefix but its value lies in the 22000 band with the local codes,
	 * not in the 25000 band of the IVW section further down. A test such as code >= 25000 && code
	 * < 26000 therefore does not catch it.
	 */
	public static final int ERROR_IVW_INTERRUPT = 22004;

	/**
	 * ASR 错误码
	 */
	public static final int ERROR_ASR_CLIENT = 23000;
	/**
	 * The ASR codes run from ERROR_ASR_CLIENT at 23000 to 23011 with no gaps, twelve values. None
	 * of them equals the generic parameter codes at 10106 and 20012.
	 */
	public static final int ERROR_ASR_INVALID_PARA = 23001;
	/**
	 * Pairs with the field above the way MSP_ERROR_INVALID_PARA and MSP_ERROR_INVALID_PARA_VALUE
	 * pair at 10106 and 10107. The offset between the two families is 12895, for example 23002 -
	 * 10107, so neither family can be derived from the other by a round number.
	 */
	public static final int ERROR_ASR_INVALID_PARA_VALUE = 23002;
	/**
	 * MSP_ERROR_OUT_OF_MEMORY (10101), ERROR_TTS_OUT_OF_MEMORY (24002), ERROR_AITALK_OUT_OF_MEMORY
	 * (23106), ERROR_IVW_OUT_OF_MEMORY (25104) and ERROR_AIMIC_OOM (26004) all hold different
	 * values. A handler meant for memory failures from several engines has to list each one it
	 * wants.
	 */
	public static final int ERROR_ASR_OUT_OF_MEMORY = 23003;
	/**
	 * Named like MSP_ERROR_CREATE_HANDLE (10129) and ERROR_TTS_CREATE_HANDLE_FAILED (24004), but
	 * the three values have no arithmetic link.
	 */
	public static final int ERROR_ASR_CREATE_HANDLE_FAILED = 23004;
	/**
	 * Compare ERROR_ENGINE_INIT_FAIL at 21003 and ERROR_TTS_ENGINE_INIT_FAILED at 24008: the last
	 * digits differ, so the position inside one engine block says nothing about the position in
	 * another.
	 */
	public static final int ERROR_ASR_ENGINE_INIT_FAILED = 23005;
	public static final int ERROR_ASR_ENGINE_STARTED = 23006;
	/**
	 * Ends in the same digit as ERROR_TTS_ENGINE_UNINIT (24007), exactly one thousand higher,
	 * while ERROR_IVW_ENGINE_UNINI sits at 25000. Matching digits do not carry across the engine
	 * bands.
	 */
	public static final int ERROR_ASR_ENGINE_UNINIT = 23007;
	/**
	 * Sits exactly 3000 above ERROR_SPEECH_TIMEOUT (20008), but the pattern breaks within the
	 * band. ERROR_ASR_FILE_ACCESS is 23011 while ERROR_FILE_ACCESS is 20010, an offset of 3001, so
	 * adding 3000 to a generic code does not give its ASR twin.
	 */
	public static final int ERROR_ASR_SPEECH_TIMEOUT = 23008;
	/**
	 * Separate from ERROR_NO_MATCH at 20005. Code that wants the two to mean the same outcome must
	 * compare against both.
	 */
	public static final int ERROR_ASR_NO_RECOGNIZED_RESULT = 23009;
	/**
	 * MSP_ERROR_INVALID_HANDLE (10108), ERROR_TTS_INVALID_HANDLE (24003) and
	 * ERROR_AISOUND_INVALID_HANDLE (24102) are different values for like-named conditions.
	 */
	public static final int ERROR_ASR_INVALID_HANDLE = 23010;
	/**
	 * Last ASR value. The AITALK codes start at 23100, so 23012–23099 remain free for further ASR
	 * codes.
	 */
	public static final int ERROR_ASR_FILE_ACCESS = 23011;

	/**
	 * AITALK 错误码
	 */
	public static final int ERROR_AITALK_FALSE = 23100;
	/**
	 * The AITALK codes count up from ERROR_AITALK_FALSE at 23100 without a gap through 23135,
	 * thirty-six fields. Up to ERROR_AITALK_MAE_WRONG, code minus 23100 equals the field's
	 * position in this list, starting from zero.
	 */
	public static final int ERROR_AITALK_PERMISSION_DENIED = 23101;
	/**
	 * Shares the 23000 band with ERROR_ASR_INVALID_PARA (23001) but not its value, so a handler
	 * written against the ASR codes does not match this one.
	 */
	public static final int ERROR_AITALK_INVALID_PARA = 23102;
	/**
	 * MSP_ERROR_OVERFLOW (10113) and ERROR_AISOUND_BUFFER_OVERFLOW (24112) are other numbers for
	 * like-named conditions.
	 */
	public static final int ERROR_AITALK_BUFFER_OVERFLOW = 23103;
	/**
	 * Offset 4 in the run, four above ERROR_AITALK_FALSE, so a check for either value does not
	 * cover the other.
	 */
	public static final int ERROR_AITALK_FAILED = 23104;
	/**
	 * Like-named codes elsewhere are MSP_ERROR_NOT_SUPPORT (10103), ERROR_ENGINE_NOT_SUPPORTED
	 * (21002), ERROR_AISOUND_UNSUPPORTED (24101) and ERROR_IVW_NOT_SUPPORT (25109), each a
	 * distinct value.
	 */
	public static final int ERROR_AITALK_NOT_SUPPORTED = 23105;
	public static final int ERROR_AITALK_OUT_OF_MEMORY = 23106;
	/**
	 * Offset 7. ERROR_TTS_INVALID_RESOURCE (24005) and ERROR_IVW_INVALID_RESOURCE (25107) use
	 * other numbers.
	 */
	public static final int ERROR_AITALK_INVALID_RESOURCE = 23107;
	/**
	 * Separate from MSP_ERROR_NOT_FOUND (10116) and ERROR_IVW_NOT_FOUND (25110).
	 */
	public static final int ERROR_AITALK_NOT_FOUND = 23108;
	/**
	 * Offset 9. The grammar-named AITALK codes also include ERROR_AITALK_INVALID_GRAMMAR_NAME
	 * (23116) and ERROR_AITALK_GRM_ERR (23300), so matching all of them takes three comparisons,
	 * and one of the three lies outside 23100–23135.
	 */
	public static final int ERROR_AITALK_INVALID_GRAMMAR = 23109;
	/**
	 * ERROR_AIMIC_INVALID_CALL (26017) and ERROR_IVW_INVALID_CALL (25101) carry the same suffix
	 * with other values.
	 */
	public static final int ERROR_AITALK_INVALID_CALL = 23110;
	public static final int ERROR_AITALK_SYNTAX_ERROR = 23111;
	/**
	 * Offsets 12, 13 and 14 belong to this field and the next two, in declaration order.
	 */
	public static final int ERROR_AITALK_RESET = 23112;
	public static final int ERROR_AITALK_ENDED = 23113;
	public static final int ERROR_AITALK_IDLE = 23114;
	/**
	 * Offset 15, one below ERROR_AITALK_INVALID_GRAMMAR_NAME.
	 */
	public static final int ERROR_AITALK_CANNOT_SAVE_FILE = 23115;
	public static final int ERROR_AITALK_INVALID_GRAMMAR_NAME = 23116;
	/**
	 * Compare ERROR_IVW_OUT_BUFFER_EMPTY at 25106 and ERROR_AITALK_BUFFER_OVERFLOW at 23103 in
	 * this block; the values are unrelated.
	 */
	public static final int ERROR_AITALK_BUFFER_EMPTY = 23117;
	public static final int ERROR_AITALK_GET_RESULT = 23118;
	/**
	 * This field and ERROR_AITALK_SPEECH_OUT_TIME are adjacent, 23119 and 23120. Neither equals
	 * ERROR_SPEECH_TIMEOUT (20008) or ERROR_ASR_SPEECH_TIMEOUT (23008).
	 */
	public static final int ERROR_AITALK_REACT_OUT_TIME = 23119;
	public static final int ERROR_AITALK_SPEECH_OUT_TIME = 23120;
	public static final int ERROR_AITALK_AUDIO_CUT = 23121;
	public static final int ERROR_AITALK_AUDIO_LOWER = 23122;
	/**
	 * Two permission-named codes exist within this block, this one and
	 * ERROR_AITALK_PERMISSION_DENIED at 23101, plus ERROR_PERMISSION_DENIED at 20016 in the
	 * generic band. A permission check across all three needs three comparisons.
	 */
	public static final int ERROR_AITALK_INSUFFICIENT_PERMISSIONS = 23123;
	public static final int ERROR_AITALK_RESULT_ERROR = 23124;
	public static final int ERROR_AITALK_SHORT_PAUSE = 23125;
	/**
	 * Busy-named codes elsewhere are MSP_ERROR_BUSY (10123), ERROR_ENGINE_BUSY (21005),
	 * ERROR_TTS_ENGINE_BUSY (24009) and ERROR_AIMIC_BUSY (26014).
	 */
	public static final int ERROR_AITALK_BUSY = 23126;
	public static final int ERROR_AITALK_GRM_NOT_UPDATE = 23127;
	/**
	 * From here the started-named codes take even values and the stopped-named codes odd ones:
	 * 23128, 23129, then the ALREADY_ forms at 23130 and 23131.
	 */
	public static final int ERROR_AITALK_STARTED = 23128;
	public static final int ERROR_AITALK_STOPPED = 23129;
	public static final int ERROR_AITALK_ALREADY_STARTED = 23130;
	public static final int ERROR_AITALK_ALREADY_STOPPED = 23131;
	/**
	 * Offset 32, the first value after the four start and stop codes.
	 */
	public static final int ERROR_AITALK_TOO_MANY_COMMAND = 23132;
	public static final int ERROR_AITALK_WAIT = 23133;
	/**
	 * This field and ERROR_AITALK_MAE_WRONG form an adjacent pair at 23134 and 23135, the top of
	 * the unbroken run.
	 */
	public static final int ERROR_AITALK_MAE_RIGHT = 23134;
	public static final int ERROR_AITALK_MAE_WRONG = 23135;
	/**
	 * Jumps to 23300, which is 165 past ERROR_AITALK_MAE_WRONG. A range check must reach 23300 to
	 * include it, and any range that also reaches down into 23000–23099 takes in the ASR codes.
	 */
	public static final int ERROR_AITALK_GRM_ERR = 23300;

	/**
	 * TTS 错误码
	 */
	public static final int ERROR_TTS_INVALID_PARA = 24000;
	/**
	 * Offset 1 in a run of ten values, 24000 to 24009. Unlike ERROR_ASR_CLIENT and
	 * ERROR_AITALK_FALSE, this run has no general entry at its start, so subtracting 24000 gives a
	 * position in the list, not a category.
	 */
	public static final int ERROR_TTS_INVALID_PARA_VALUE = 24001;
	public static final int ERROR_TTS_OUT_OF_MEMORY = 24002;
	/**
	 * One of four like-named handle codes, with MSP_ERROR_INVALID_HANDLE (10108),
	 * ERROR_ASR_INVALID_HANDLE (23010) and ERROR_AISOUND_INVALID_HANDLE (24102).
	 */
	public static final int ERROR_TTS_INVALID_HANDLE = 24003;
	public static final int ERROR_TTS_CREATE_HANDLE_FAILED = 24004;
	/**
	 * The resource-named codes differ per engine: 23107 for AITALK, 24005 here, 24108 for AISOUND
	 * and 25107 for IVW.
	 */
	public static final int ERROR_TTS_INVALID_RESOURCE = 24005;
	/**
	 * No other voice-named code is declared in the class, so this value is the only one tested for
	 * that condition.
	 */
	public static final int ERROR_TTS_INVALID_VOICE_NAME = 24006;
	public static final int ERROR_TTS_ENGINE_UNINIT = 24007;
	/**
	 * Ends in 8 where ERROR_ASR_ENGINE_INIT_FAILED ends in 5 (23005), so the TTS and ASR blocks do
	 * not share a layout.
	 */
	public static final int ERROR_TTS_ENGINE_INIT_FAILED = 24008;
	/**
	 * Last TTS value. Numbers 24010 through 24099 are unused before ERROR_AISOUND_BASE.
	 */
	public static final int ERROR_TTS_ENGINE_BUSY = 24009;
	
	/**
	 * AISOUND 错误码
	 */
	public static final int ERROR_AISOUND_BASE = 24100;
	/**
	 * Shares the value 24100 with ERROR_AISOUND_BASE. A switch therefore cannot list both as case
	 * labels, because Java rejects duplicate case constants, and any table that maps numbers back
	 * to names sees a single entry for the pair.
	 */
	public static final int ERROR_AISOUND_UNIMPEMENTED = 24100;		
	/**
	 * From here the AISOUND run climbs by one per field to 24114, so code minus ERROR_AISOUND_BASE
	 * equals the field's index in this list. For example, ERROR_AISOUND_INVALID_CSSML gives 24114
	 * - 24100 = 14.
	 */
	public static final int ERROR_AISOUND_UNSUPPORTED = 24101;		
	public static final int ERROR_AISOUND_INVALID_HANDLE = 24102;
	/**
	 * The parameter-named AISOUND codes are spread out: 24103 here, then
	 * ERROR_AISOUND_INVALID_PARA_ID at 24106 and ERROR_AISOUND_INVALID_PARA_VALUE at 24107, with
	 * two unrelated codes between them.
	 */
	public static final int ERROR_AISOUND_INVALID_PARA = 24103;
	/**
	 * Index 4 in the AISOUND run. Other memory-named values elsewhere in the class are unrelated
	 * numbers.
	 */
	public static final int ERROR_AISOUND_INSUFFICIENT_HEAP = 24104;
	public static final int ERROR_AISOUND_STATE_REFUSE = 24105;
	public static final int ERROR_AISOUND_INVALID_PARA_ID = 24106;
	public static final int ERROR_AISOUND_INVALID_PARA_VALUE = 24107;
	/**
	 * This field and ERROR_AISOUND_RESOURCE_READ are adjacent at 24108 and 24109, so a range test
	 * over those two values catches both.
	 */
	public static final int ERROR_AISOUND_RESOURCE = 24108;
	public static final int ERROR_AISOUND_RESOURCE_READ = 24109;
	public static final int ERROR_AISOUND_LBENDIAN = 24110;
	public static final int ERROR_AISOUND_HEADFILE = 24111;
	/**
	 * Index 12. ERROR_AITALK_BUFFER_OVERFLOW (23103) and MSP_ERROR_OVERFLOW (10113) are separate
	 * numbers.
	 */
	public static final int ERROR_AISOUND_BUFFER_OVERFLOW = 24112;
	public static final int ERROR_AISOUND_INVALID_ISAMPA = 24113;
	/**
	 * Highest AISOUND value. The next number in use is ERROR_IVW_ENGINE_UNINI at 25000, but that
	 * field is declared after the AIMIC block at 26000, so declaration order in this class is not
	 * numeric order.
	 */
	public static final int ERROR_AISOUND_INVALID_CSSML = 24114;
	
	/**
	 * AIMIC 错误码
	 */
	public static final int ERROR_AIMIC_BASE = 26000;				
	/**
	 * The AIMIC numbering starts one above ERROR_AIMIC_BASE, unlike AISOUND where the base and the
	 * first code coincide. Subtracting the base gives a one-based index here, for example 26001 -
	 * 26000 = 1.
	 */
	public static final int ERROR_AIMIC_FILE_OPEN = 26001;				
	/**
	 * Distinct from ERROR_FILE_ACCESS (20010) and ERROR_ASR_FILE_ACCESS (23011).
	 */
	public static final int ERROR_AIMIC_FILE_ACCESS = 26002;				
	public static final int ERROR_AIMIC_LOCK = 26003;				
	/**
	 * Index 4. It joins the other memory-named codes, whose values bear no arithmetic relation to
	 * each other.
	 */
	public static final int ERROR_AIMIC_OOM = 26004;				
	/**
	 * Compare MSP_ERROR_CREATE_HANDLE (10129), ERROR_ASR_CREATE_HANDLE_FAILED (23004) and
	 * ERROR_TTS_CREATE_HANDLE_FAILED (24004).
	 */
	public static final int ERROR_AIMIC_CREATE_HANDLE = 26005;				
	/**
	 * MSP_ERROR_NULL_HANDLE (10112) carries a like name in the MSP band with a different value.
	 */
	public static final int ERROR_AIMIC_NULL_HANDLE = 26006;				
	public static final int ERROR_AIMIC_QUEUE = 26007;				
	/**
	 * Not-initialised conditions are also coded as MSP_ERROR_NOT_INIT (10111) and
	 * ERROR_LOCAL_NO_INIT (22001).
	 */
	public static final int ERROR_AIMIC_NOT_INIT = 26008;				
	public static final int ERROR_AIMIC_STR_COPY = 26009;				
	/**
	 * Separate from ERROR_INVALID_DATA (20014) and MSP_ERROR_INVALID_DATA (10109).
	 */
	public static final int ERROR_AIMIC_INVALID_DATA = 26010;				
	/**
	 * MSP_ERROR_NO_ENOUGH_BUFFER (10117) is the like-named MSP value.
	 */
	public static final int ERROR_AIMIC_NOT_ENOUGH_BUF = 26011;				
	/**
	 * The order is reversed here compared with the MSP, ASR and TTS pairs: the value-named code
	 * 26012 comes one below the plain parameter code 26013. Code that computes one of the pair
	 * from the other by adding or subtracting one must not carry that habit over to AIMIC.
	 */
	public static final int ERROR_AIMIC_INVALID_PARA_VALUE = 26012;				
	public static final int ERROR_AIMIC_INVALID_PARA = 26013;				
	/**
	 * Index 14. The busy-named codes in other bands have unrelated values.
	 */
	public static final int ERROR_AIMIC_BUSY = 26014;				
	public static final int ERROR_AIMIC_JNIENV = 26015;				
	/**
	 * Sits 5995 above ERROR_UNSATISFIED_LINK (20021). A caller reacting to a native library that
	 * failed to load may see either value.
	 */
	public static final int ERROR_AIMIC_UNSATISFIED_LINK = 26016;				
	/**
	 * ERROR_AITALK_INVALID_CALL (23110) and ERROR_IVW_INVALID_CALL (25101) share the suffix but
	 * not the value.
	 */
	public static final int ERROR_AIMIC_INVALID_CALL = 26017;				
	public static final int ERROR_AIMIC_MSG_UNHANDLED = 26018;				
	/**
	 * Last of the unbroken run 26001–26019. It is distinct from ERROR_INVALID_RESULT at 20004.
	 */
	public static final int ERROR_AIMIC_INVALID_RESULT = 26019;
	/**
	 * Placed at 26999, the top of the thousand band, just as ERROR_UNKNOWN sits at 20999 in the
	 * generic band. Numbers 26020 through 26998 are free, and new AIMIC codes placed there keep
	 * this catch-all the highest.
	 */
	public static final int ERROR_AIMIC_UNKNOWN = 26999;				

	/**
	 * IVW 错误码
	 */
	public static final int ERROR_IVW_ENGINE_UNINI = 25000;
	/**
	 * SPEECH_ERROR_IVW_INVALID_RESTYPE, declared much earlier in the class, takes the next number,
	 * 25002. The 25000 band thus holds three low codes before the jump to 25101.
	 */
	public static final int ERROR_IVW_RESVER_NOMATCH = 25001;
	/**
	 * Numbering resumes at 25101 after a gap of 25003–25100 and runs without breaks to 25121,
	 * twenty-one values.
	 */
	public static final int ERROR_IVW_INVALID_CALL = 25101;
	/**
	 * Index 2 of the 25101 run, so code minus 25100 gives each field's one-based position through
	 * 25121.
	 */
	public static final int ERROR_IVW_INVALID_ARG = 25102;
	public static final int ERROR_IVW_TELL_SIZE = 25103;
	/**
	 * Joins the memory-named codes of the other engines, each with its own number.
	 */
	public static final int ERROR_IVW_OUT_OF_MEMORY = 25104;
	/**
	 * This field and ERROR_IVW_OUT_BUFFER_EMPTY are adjacent at 25105 and 25106.
	 * ERROR_AITALK_BUFFER_EMPTY (23117) is a separate value.
	 */
	public static final int ERROR_IVW_OUT_BUFFER_FULL = 25105;
	public static final int ERROR_IVW_OUT_BUFFER_EMPTY = 25106;
	public static final int ERROR_IVW_INVALID_RESOURCE = 25107;
	public static final int ERROR_IVW_REPETITIOPN_ENTER = 25108;
	/**
	 * MSP_ERROR_NOT_SUPPORT (10103) and ERROR_AITALK_NOT_SUPPORTED (23105) are separate values.
	 */
	public static final int ERROR_IVW_NOT_SUPPORT = 25109;
	public static final int ERROR_IVW_NOT_FOUND = 25110;
	public static final int ERROR_IVW_INVALID_SN = 25111;
	public static final int ERROR_IVW_LIMITTED = 25112; //使用超出限制
	/**
	 * Unrelated to MSP_ERROR_TIME_OUT (10114) and ERROR_NETWORK_TIMEOUT (20002).
	 */
	public static final int ERROR_IVW_TIME_OUT = 25113;
	/**
	 * From here success and failure codes alternate per pass: pass n success is 25112 + 2n and its
	 * failure 25113 + 2n, so pass 1 gives 25114 and 25115 and pass 3 gives 25118 and 25119.
	 */
	public static final int ERROR_IVW_ENROLL1_SUCESS = 25114; //注册某一遍成功
	/**
	 * Each failure value is one above the success value of the same pass, so subtracting one from
	 * a failure code gives its matching success code.
	 */
	public static final int ERROR_IVW_ENROLL1_FAILED = 25115;
	public static final int ERROR_IVW_ENROLL2_SUCESS = 25116;
	public static final int ERROR_IVW_ENROLL2_FAILED = 25117;
	public static final int ERROR_IVW_ENROLL3_SUCESS = 25118;
	/**
	 * Pass 3 closes the enrolment pairs at 25119. A fourth pair under the same rule would need
	 * 25120 and 25121, but those numbers already belong to the two speech codes declared next.
	 */
	public static final int ERROR_IVW_ENROLL3_FAILED = 25119;
	
	//语音过短
	public static final int ERROR_IVW_SPEECH_TOO_SHORT = 25120;
	
	//停止续说
	public static final int ERROR_IVW_SPEECH_STOP = 25121;
	
}

package com.iflytek.mobileXCorebusiness.base.log;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobileXCorebusiness.base.utils.TestHelper;
import com.iflytek.mobileXCorebusiness.base.utils.ThreadPoolManager;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日志工具类，支持logcat、文件等多种输出
 *
 */
public final class DebugLog {

	/** 调试日志开关 */
	public static final boolean DEBUG_LOG_FLAG = false;
	
    public static final String APP_PREFIX = "ViaFly_";
    
    /**
     * Fixed at compile time from DEBUG_LOG_FLAG, so isEnabled returns false while that flag is
     * false.
     */
    private static final boolean mLoggingEnabled = DEBUG_LOG_FLAG; // 是否打开AskLog日志
    
	/**
	 * Built once at class initialisation and ends with "/", so file names are appended directly.
	 */
	public static final String PATH_STORAGE_CARD = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "ViaFly"
			+ "/";
	
	/** log存放路径 */
	public static final String DIR_EXT_VIAFLY = PATH_STORAGE_CARD;
	
	/** 日志文件最大容量5M */
	private static final int MAX_FILE_SIZE = 1024 * 1024 * 5;
	
	/** 定位日志 */
	private static final String FILE_LOCATION = "location.log";
	/** 操作日志 */
	private static final String FILE_OPLOG = "operation.log";
	/** TTS数据日志 */
	private static final String FILE_TTSLOG = "tts.log";
	/** cmcc日志 */
	private static final String FILE_CMCCLOG = "cmcc.log";
	/** 异常信息 */
	public static final String FILE_EXCEPITON_LOG = "UncaughtException.log";
	/** ADB日志 */
	public static final String FILE_ADB_LOG = "adb.log";
	/** SMS测试日志 */
	public static final String FILE_SMSLOG = "sms.log";
	/** 通话测试日志 */
	public static final String FILE_CALLLOG = "call.log";
	/** 语音服务器交互日志 */
	public static final String FILE_USER_LOG = "UseInfo.log";
	/** 鉴权测试日志 */
	public static final String FILE_AUTH_LOG = "AuthInfo.log";
	/** 统计日志 */
	public static final String FILE_STAT_LOG = "stat.log";
	/** ScheduleRun日志 */
	public static final String SCHEDULE_RUN_LOG_FILE_NAME = "schedule/ScheduleRunLog.log";
	/** ScheduleCase日志 */
	public static final String SCHEDULE_CASE_FILE_NAME = "schedule/ScheduleCaseLog.log";
	/** ScheduleResult日志 */
	public static final String SCHEDULE_RESULT_FILE_NAME = "schedule/ScheduleResultLog.log";
	/**
	 * Send a VERBOSE log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int v(String tag, String msg) {
		// Every tag is prefixed, so "Main" is logged as "ViaFly_Main". The same holds for every
		// wrapper below.
		return Logging.v(APP_PREFIX + tag, msg);
	}

	/**
	 * Send a VERBOSE log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int v(String tag, String msg, Throwable tr) {
		return Logging.v(APP_PREFIX + tag, msg, tr);
	}

	/**
	 * Send a DEBUG log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int d(String tag, String msg) {
		return Logging.d(APP_PREFIX + tag, msg);
	}

	/**
	 * Send a DEBUG log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int d(String tag, String msg, Throwable tr) {
		return Logging.d(APP_PREFIX + tag, msg, tr);
	}

	/**
	 * Send an INFO log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int i(String tag, String msg) {
		return Logging.i(APP_PREFIX + tag, msg);
	}

	/**
	 * Send a INFO log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int i(String tag, String msg, Throwable tr) {
		return Logging.i(APP_PREFIX + tag, msg, tr);
	}

	/**
	 * Send a WARN log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int w(String tag, String msg) {
		return Logging.w(APP_PREFIX + tag, msg);
	}

	/**
	 * Send a WARN log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int w(String tag, String msg, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, msg, tr);
	}

	/*
	 * Send a WARN log message and log the exception.
	 * 
	 * @param tag Used to identify the source of a log message.  It usually
	 * identifies the class or activity where the log call occurs.
	 * 
	 * @param tr An exception to log
	 */
	public static int w(String tag, Throwable tr) {
		return Logging.w(APP_PREFIX + tag, tr);
	}

	/**
	 * Send an ERROR log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static int e(String tag, String msg) {
		return Logging.e(APP_PREFIX + tag, msg);
	}

	/**
	 * Send a ERROR log message and log the exception.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            The message you would like logged.
	 * @param tr
	 *            An exception to log
	 */
	public static int e(String tag, String msg, Throwable tr) {
		return Logging.e(APP_PREFIX + tag, msg, tr);
	}

	public static int getElapsedRealtime(String tag, String msg) {
		return 0;
	}

	public static int getSystemCurrentTime(String tag, String msg) {
		return 0;
	}

	/**
	 * 获取格式化的异常信息
	 * 
	 * @param e
	 *            异常
	 * @return 异常信息
	 */
	public static String getExceptionTrace(Throwable e) {
		// Returns null when e is null.
		String str = null;
		if (e != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter);
			e.printStackTrace(writer);
			str = stringWriter.toString();
		}
		return str;
	}

	/**
	 * 保存异常信息到本地文件中
	 * 
	 * @param e
	 *            异常
	 */
	public static void saveExceptionTrace(final Context context,
			final Throwable e) {
		
			// Runs asynchronously and, unlike the uncaught handler, leaves the process running.
			// All write errors are swallowed.
			ThreadPoolManager.EXECUTOR.execute(new Runnable() {

				@Override
				public void run() {
					String tmp = getExceptionTrace(e);
					File dir = new File(DIR_EXT_VIAFLY);
					File f = new File(DIR_EXT_VIAFLY + FILE_EXCEPITON_LOG);
					FileOutputStream fs;
					try {
						dir.mkdirs();
						fs = new FileOutputStream(f, true);
						// Record layout: version, "OSID|download id", user agent, stack trace,
						// then a blank line.
						fs.write(com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig()
								.getVersion().getBytes());
						fs.write('\n');

						String osInfo = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context)
								.getAppConfig().getOSID()
								+ "|"
								+ com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context)
										.getAppConfig().getDownloadFromId();
						fs.write(osInfo.getBytes());
						fs.write('\n');
						
						fs.write(com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig()
								.getUserAgent().getBytes());
						fs.write('\n');

						fs.write(tmp.getBytes());
						fs.write('\n');
						fs.write('\n');

						fs.close();
					} catch (FileNotFoundException e1) {

					} catch (IOException e1) {

					} catch (Exception e1) {
						
					} finally {
						// Runs whether or not the file write worked, so the exception always
						// reaches logcat, with an empty tag.
						Log.e("", "", e);
					}
				}
			});
		}

	/**
	 * 特殊log保存
	 * 
	 * @param logContent
	 *            日志内容
	 */
	public static void saveOpLog(String logContent) {

		String file = DIR_EXT_VIAFLY + FILE_OPLOG;

		// The returned size is compared with MAX_FILE_SIZE. Only above that limit is the same line
		// written again with the last argument set to true.
		int size = FileManager.writeString(file, logContent + "\n", false);

		if (size > MAX_FILE_SIZE) {
			FileManager.writeString(file, logContent + "\n", true);
		}
	}
	/**
	 * 特殊log保存
	 * 
	 * @param logContent
	 *            日志内容
	 */
	public static void saveSpeechLog(String logContent) {

		String file = DIR_EXT_VIAFLY + "speech.log";

		int size = FileManager.writeString(file, logContent + "\n", false);

		if (size > MAX_FILE_SIZE) {
			FileManager.writeString(file, logContent + "\n", true);
		}
	}
	/**
	 * TTS log保存
	 * 
	 * @param logContent
	 *            日志内容
	 */
	public static void saveTtsLog(String logContent) {

		String file = DIR_EXT_VIAFLY + FILE_TTSLOG;
		int size = FileManager.writeString(file, logContent + "\n", false);
		if (size > MAX_FILE_SIZE) {
			FileManager.writeString(file, logContent + "\n", true);
		}

	}
	/**
	 * cmcc的log保存
	 * 
	 * @param logContent
	 *            日志内容
	 */
	public static void saveCmccLog(String logContent) {

		String file = DIR_EXT_VIAFLY + FILE_CMCCLOG;
		int size = FileManager.writeString(file, logContent + "\n", false);
		if (size > MAX_FILE_SIZE) {
			FileManager.writeString(file, logContent + "\n", true);
		}

	}
	public static void saveLog(final Context context,
			final String path, final String tag, final String logContent) {
		
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				FileOutputStream fs;
				// The path may contain a subdirectory, for example "schedule/ScheduleRunLog.log",
				// so the parent is taken from the file and created with mkdirs.
				File f = new File(DIR_EXT_VIAFLY + path);
				File dir = f.getParentFile();

				// Echoes to logcat only for non-empty content. A null or "" content is still
				// written to the file.
				if (!TextUtils.isEmpty(logContent)) { // 是否需要输出logcat
					DebugLog.d(tag, logContent);
				}
				try {
					dir.mkdirs();
					fs = new FileOutputStream(f, true);
					// The header (version, OSID|download id, user agent, IMEI|uid) is written only
					// when the file is still empty and a context is given. The schedule save calls
					// pass a null context, so their files get a header only if the matching init
					// call ran first on an empty file.
					if (f.length() == 0 && context != null) {
						fs.write(com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig()
								.getVersion().getBytes());
						fs.write('\n');

						String osInfo = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context)
								.getAppConfig().getOSID()
								+ "|"
								+ com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context)
										.getAppConfig().getDownloadFromId();
						fs.write(osInfo.getBytes());
						fs.write('\n');

						fs.write(com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig()
								.getUserAgent().getBytes());
						fs.write('\n');

						String imei_info = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context)
								.getAppConfig().getIMEI()
								+ "|"
								+ com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context)
										.getAppConfig().getUid();
						fs.write(imei_info.getBytes());
						fs.write('\n');
					}
					// Every entry is two lines: a millisecond timestamp, then "tag|content".
					byte[] buffer = getFormatDate().getBytes();
					fs.write(buffer);
					fs.write('\n');

					String logInfo = tag + "|" + logContent;
					if (logInfo != null) {
						fs.write(logInfo.getBytes());
					}
					fs.write('\n');

					fs.close();
				} catch (FileNotFoundException e1) {

				} catch (IOException e1) {

				} catch (Exception e) {
					
				}
			}
		});

	}
	/**
	 * 保存短信日志
	 * 
	 * @param tag
	 *            标记
	 * @param logContent
	 *            日志内容
	 */
	public static void saveSmsLog(final Context context, final String tag, final String logContent) {
		// Nothing is written unless the matching TestHelper flag is on at call time. The other
		// save*Log wrappers follow the same rule with their own flags.
		if (TestHelper.getInstance().getSmsLogFlag()) {
			saveLog(context, FILE_SMSLOG, tag, logContent);
		}
	}
	
	/**
     * 保存定位log数据
     * 
     * @param logContent
     *            数据
     */
    public static void saveLocationLog(String logContent) {
    	String file = DIR_EXT_VIAFLY + FILE_LOCATION;
    	// Each line reads "yyyy-MM-dd HH:mm:ss.SSS : content". The second write takes a fresh
    	// timestamp, so the two lines can differ by some milliseconds.
    	int size = FileManager.writeString(file, getFormatDate() + " : " + logContent + "\n", false);
        if (size > MAX_FILE_SIZE) {
        	FileManager.writeString(file, getFormatDate() + " : " + logContent + "\n", true);
        }
    }

    public static void saveLbsLog(Context context,String log,Exception e){
    
    }
    
	/**
	 * 保存语音服务器交互数据
	 * 
	 * @param tag
	 *            标记
	 * @param logContent
	 *            日志内容
	 */
    public static void saveUserLog(final Context context, final String tag, final String logContent){
    	if (TestHelper.getInstance().getMscLogFlag()) {
			saveLog(context, FILE_USER_LOG, tag, logContent);
		}
    }
    
	/**
	 * 保存鉴权测试保存日志
	 * 
	 * @param tag
	 *            标记
	 * @param logContent
	 *            日志内容
	 */
    public static void saveAuthLog(final Context context, final String tag, final String logContent) {
    	if (TestHelper.getInstance().getAuthLogFlag()) {
			saveLog(context, FILE_AUTH_LOG, tag, logContent);
		}
    }

	/**
	 * AddKeepRunning日志记录， 初始点
	 */
	public static void initScheduleRunFile(final Context context) {
		if (TestHelper.getInstance().getScheduleLogFlag()) {
			// Both tag and content are null here, so nothing goes to logcat. The entry line is
			// built by string concatenation and reads "null|null" under the timestamp.
			saveLog(context, SCHEDULE_RUN_LOG_FILE_NAME, null, null);
		}
	}

	/**
	 * AddKeepRunning日志记录，记录AddKeepRunning模块内打的日志
	 * 
	 * @param tag
	 *            标记
	 * @param content
	 *            日志内容
	 */
	public static void saveScheduleRunLog(final String tag, final String content) {
		if (TestHelper.getInstance().getScheduleLogFlag()) {
			saveLog(null, SCHEDULE_RUN_LOG_FILE_NAME, tag, content);
		}
	}

	public static void initScheduleCaseFile(final Context context) {
		if (TestHelper.getInstance().getScheduleLogFlag()) {
			saveLog(context, SCHEDULE_CASE_FILE_NAME, null, null);
		}
	}

	/**
	 * AddKeepRunning用例记录， 记录AddKeepRunning模块内打的用例
	 * 
	 * @param tag
	 *            标记
	 * @param content
	 *            日志内容
	 */
	public static void saveScheduleCaseLog(final String tag, final String content) {
		if (TestHelper.getInstance().getScheduleLogFlag()) {
			saveLog(null, SCHEDULE_CASE_FILE_NAME, tag, content);
		}
	}
	
	public static void initScheduleResultFile(final Context context) {
		if (TestHelper.getInstance().getScheduleLogFlag()) {
			saveLog(context, SCHEDULE_RESULT_FILE_NAME, null, null);
		}
	}

	/**
	 * AddKeepRunning结果记录， 记录AddKeepRunning模块内打的日志
	 * 
	 * @param tag
	 *            标记
	 * @param logContent
	 *            日志内容
	 */
	public static void saveScheduleResultLog(final String tag, final String logContent) {
		if (TestHelper.getInstance().getScheduleLogFlag()) {
			saveLog(null, SCHEDULE_RESULT_FILE_NAME, tag, logContent);
		}
	}
	
	/**
	 * 保存统计日志
	 * 
	 * @param tag
	 *            标记
	 * @param logContent
	 *            日志内容
	 */
	public static void saveStatLog(final String tag, final String logContent) {
		if (TestHelper.getInstance().getStatLogFlag()) {
			saveLog(null, FILE_STAT_LOG, tag, logContent);
		}
	}
	
	/**
	 * 设置默认的未捕获异常处理器
	 */
	public static void logUncaughtException(Context context) {
		// Replaces whatever default handler was installed before. The earlier handler is not kept
		// or called, so every uncaught exception in any thread goes through this handler and ends
		// the process.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(context));
	}

	/**
	 * 捕获异常，并记入日志
	 *
	 */
	private static class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		private Context mContext;

		public MyUncaughtExceptionHandler(Context context){
			mContext = context;
		}
		
		public void uncaughtException(Thread thread, Throwable ex) {
			saveUncaughtException(mContext, ex);
		}

		/**
		 * 保存异常信息到本地文件中
		 * 
		 * @param e
		 *            异常
		 */
		private void saveUncaughtException(final Context context, final Throwable e) {
			
			// The write is handed to the executor and the handler returns at once. The process
			// stays alive until that task reaches its finally block.
			ThreadPoolManager.EXECUTOR.execute(new Runnable() {
				
				@Override
				public void run() {
					File dir = new File(DIR_EXT_VIAFLY);
					File f = new File(DIR_EXT_VIAFLY + FILE_EXCEPITON_LOG);
					FileOutputStream fs = null;
					StringBuilder log = new StringBuilder();
					try {
						dir.mkdirs();

						String createTime = DebugLog.getDate(); // 进入时间
						log.append(CREATE_TIME).append(createTime).append(SEPARATE);

						String version = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig().getVersion(); // 获取当前版本
						log.append(VERSION).append(version).append(SEPARATE);

						String apn = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(mContext).getAppConfig().getApnType().toString(); //获取apcode
						log.append(APCODE).append(apn).append(SEPARATE);

						String df = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig().getDownloadFromId(); //df
						log.append(DF).append(df).append(SEPARATE);
						
						String usedAppString = "com.iflytek.cmcc";
						log.append(USED_APP).append(usedAppString).append(SEPARATE);

						String osid = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig().getOSID(); //osid
						log.append(OSID).append(osid).append(SEPARATE);

						String ua = com.iflytek.mobileXCorebusiness.base.environment.Environment.getInstance(context).getAppConfig().getUserAgent(); //ua
						log.append(UA).append(ua).append(SEPARATE);

						String errormsg = Log.getStackTraceString(e);
						if(!TextUtils.isEmpty(errormsg)) {
							// Colons in the stack trace become spaces, so in the record a colon
							// only ever follows a field label such as "errormsg:".
							errormsg = errormsg.replace(':', ' ');
						}
						// The stack trace is followed by a blank line before the final separator,
						// which sets records apart in the appended file.
						log.append(ERROR_MSG).append(errormsg).append('\n').append('\n').append(SEPARATE);

						fs = new FileOutputStream(f, true);
						fs.write(log.toString().getBytes());
						fs.flush();
						fs.close();
						
					} catch (FileNotFoundException e1) {
						
					} catch (IOException e1) {
						
					} catch (Exception e1) {
						
					} finally {
						Log.e("", "", e);
						// Runs in the worker's finally block, so the process is ended only after
						// the crash record has been attempted, whether or not the write succeeded.
						// Any earlier exit would lose the record.
						android.os.Process.killProcess(android.os.Process.myPid());
						if(fs != null) {
							try {
								fs.close();
							} catch (IOException e11) {
								e11.printStackTrace();
							}
						}
					}
				}
			});
			
		}
	}

	static String getDate() {
		// time
		Calendar cal = Calendar.getInstance();

		// A new formatter is built on every call. These methods run on executor threads, and
		// SimpleDateFormat instances are not thread-safe to share.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.CHINESE);
		String date = sf.format(cal.getTime());

		return date;
	}

	private static String getFormatDate() {
		long longTime = System.currentTimeMillis();
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINESE);
		String date = sf.format(longTime);

		return date;
	}

	/**
	 * 日志是否开启
	 * 
	 * @return 是否开启日志
	 */
	public static boolean isEnabled() {
		return mLoggingEnabled;
	}
	
	/**
	 * Each field ends with a newline plus one space, so every label after the first starts an
	 * indented line. An example is "createtime:2020-01-01 12:00:00\n version:...\n apcode:...".
	 */
	private final static String SEPARATE = "\n ";
	private final static String CREATE_TIME = "createtime:";
	private final static String VERSION = "version:";
	private final static String APCODE = "apcode:";
	private final static String USED_APP = "usedapp:";
	private final static String DF = "df:";
	private final static String OSID = "osid:";
	private final static String UA = "ua:";
	private final static String ERROR_MSG = "errormsg:";
	
	/**
	 * 使用logcat命令，把日志写入文件
	 * @param context
	 */
	public static void saveLogtoFile(final Context context){
		
		if (TestHelper.getInstance().getAdbLogFlag()) {
			
			ThreadPoolManager.EXECUTOR.execute(new Runnable() {
				
				@Override
				public void run() {
					try {  
						  
			            String shell = "logcat -v time";//命令  
			  
			            // Streams logcat with per-line time stamps until the copy loop below
			            // stops.
			            Process process = Runtime.getRuntime().exec(shell);//使用exec执行命令，返回程序  
			  
			            InputStream inputStream = process.getInputStream();//取得命令结果的输出流 
			            
			            

		            	File dir = new File(DIR_EXT_VIAFLY +"adb.log");
		            	if(!dir.exists()){
		            		dir.createNewFile();
		            	}
		            	
		            	byte[] buffer = new byte[1024];
		            	try {
		            		// Copies at most 20 * 1024 * 1024 = 20,971,520 bytes of logcat output,
		            		// then stops. Each read asks for at most min(remaining, 1024) bytes,
		            		// so the total never overshoots.
		            		int numBytes = 20 * 1024 * 1024;
		            		// Copying starts only when strictly more than 20 MB is free. Otherwise
		            		// no logcat data is written.
		            		boolean flag = isAvaiableSpace(20);
		            		if(flag){
		            			// Opened without append, so each run replaces the previous
		            			// adb.log.
		            			FileOutputStream fos = new FileOutputStream(dir);
			            		while(numBytes>0){
			            			try{
			            				boolean callNumRead = false;
			            				 
			            				int read = inputStream.read(buffer, 0, Math.min(numBytes, buffer.length));
			            				// The end of the stream is turned into an EOFException.
			            				// The inner catch closes the file and rethrows, and the
			            				// outer catch only prints it, so the bytes copied so far
			            				// stay in the file.
			            				if(read==-1){
			            					throw new EOFException("Unexpected end of data");
			            				}else{
			            					callNumRead = true;
			            				}
			            				fos.write(buffer, 0, read);
			            				if(callNumRead){
			            					numBytes-=read;
			            				}
			            			}catch(Throwable e){
			            				fos.close();
			            				throw e;
			            			}
			            		}
			            		fos.close();
		            		}
		            		
		            	} finally{
		            		inputStream.close();
		            	}
		        } catch (Exception e) {
		            e.printStackTrace();  
		        }  
				}
				
			});
			
		}
	}
	
	 public static boolean isAvaiableSpace(int sizeMb){
		  boolean ishasSpace = false;
		  //外置卡路径的判断
		  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		       String sdcard = Environment.getExternalStorageDirectory().getPath();
		       StatFs statFs = new StatFs(sdcard);
		       long blockSize = statFs.getBlockSize();
		       long blocks = statFs.getAvailableBlocks();
		       // Free space is counted in whole megabytes, truncated. For example, 6000 blocks of
		       // 4096 bytes gives 24,576,000 / 1,048,576 = 23.
		       long availableSpare = (blocks*blockSize)/(1024*1024);
		       Log.d("剩余空间","availableSpare = " +availableSpare);
		       // The comparison is strict, so exactly 20 MB free with sizeMb 20 gives false.
		       // Storage that is not mounted also gives false.
		       if(availableSpare > sizeMb){
		        ishasSpace = true;
		       }
		  }
	   return ishasSpace;
	 }
}

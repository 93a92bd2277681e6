/*
 * Decides whether a plugin archive is signed with the same keys as the running application.
 * checkJarSign first filters by file extension, then collects public keys from the archive's entry
 * certificates and from the installed package's signatures, and compares the two key arrays. Any
 * read, parse or lookup failure along the way gives null keys and therefore a false result.
 */
package com.iflytek.mobileXCorebusiness.pluginFramework.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.mobileXCorebusiness.base.log.Logging;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 应用签名校验类.
 * 
*/
final class PluginSignCheck {
	
	private static final String TAG = "PluginSignCheck";

	/**
	 * 对文件，以及安装app进行签名验证.
	 * @param context 上下文
	 * @param filePath 文件路径
	 * @return true 验证通过，false验证不通过
	 */
	protected static boolean checkJarSign(Context context, String filePath) {
		// Only paths ending in .zip, .apk or .jar are examined; other paths fail without the file
		// being opened.
		boolean isVerify = false;
		if (TextUtils.isEmpty(filePath) 
				|| !isValidSignFile(filePath)) {
			Logging.i(TAG, "checkJarSign file path is empty");
			return isVerify;
		}

		PublicKey[] filepublickey = getJarFilePublicKey(filePath);
		PublicKey[] appkey = getInstalledAppPublicKey(context);

		// The comparison is false when either side is null, e.g. an archive with an unsigned entry
		// or a package record without a version name.
		isVerify = comparePublicKeys(filepublickey, appkey);

		return isVerify;
	}

	/**
	 * 是否是合法的签名文件.
	 * @param filename 文件名
	 * @return true 合法，false不合法
	 */
	private static boolean isValidSignFile(String filename) {
		// The extension check is case-sensitive, so a name ending in .APK is rejected.
		return filename.endsWith(".zip") || filename.endsWith(".apk")
				|| filename.endsWith(".jar");
	}

	/**
	 * 获取文件签名公钥，各条目证书不一致时返回null.
	 * @param filePath 文件路径
	 * @return 公钥
	 */
	private static PublicKey[] getJarFilePublicKey(String filePath) {
		PublicKey[] publicKey = null;
		// One buffer is reused to drain every entry, since only the act of reading matters and the
		// bytes themselves are discarded.
		byte[] readBuffer = new byte[8192];
		Certificate[] certs = null;
		try {
			JarFile jarFile = new JarFile(filePath);
			Enumeration<?> entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry je = (JarEntry) entries.nextElement();
				if (je.isDirectory())
					continue;
				// Signature files under META-INF/ carry no certificates of their own, so they are
				// skipped before any reading.
				if (je.getName().startsWith("META-INF/"))
					continue;
				Certificate[] localCerts = loadCertificates(jarFile, je,
						readBuffer);
				// A single unsigned entry invalidates the whole archive and yields null.
				if (null == localCerts) {
					Logging.e(TAG, "Package " + filePath
							+ " has no certificates at entry " + je.getName()
							+ "; ignoring!");
					jarFile.close();
					return publicKey;
				} else if (null == certs) {
					certs = localCerts;
				} else {
					for (int i = 0; i < certs.length; i++) {
						boolean found = false;
						for (int j = 0; j < localCerts.length; j++) {
							if (null != certs[i] && certs[i].equals(localCerts[j])) {
								found = true;
								break;
							}
						}
						// Each entry must carry exactly the reference certificates: reference {A}
						// against an entry with {A, B} finds A but fails the length check, and {A}
						// against {B} fails the lookup.
						if (!found || certs.length != localCerts.length) {
							Logging.e(TAG, "Package " + filePath
									+ " has mismatched certificates at entry "
									+ je.getName() + "; ignoring!");
							jarFile.close();
							return publicKey;
						}
					}
				}
			}
			jarFile.close();
			// An archive whose only files sit under META-INF/ leaves certs null and returns null.
			if (null == certs) {
				return publicKey;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return publicKey;
		}

		if (null != certs && certs.length != 0) {
			publicKey = getPublicKey(certs);
		}

		return publicKey;
	}

	/**
	 * 获取已安装APP签名公钥(应用程序自己).
	 * @param context 上下文
	 * @return 公钥
	 */
	private static PublicKey[] getInstalledAppPublicKey(Context context) {
		PublicKey[] publicKey = null;
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		try {
			// GET_SIGNATURES is required for pi.signatures to be filled in.
			PackageInfo pi = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			if (null == pi) {
				return publicKey;
			}
			// A package record without a version name is treated as having no keys.
			if (null == pi.versionName) {
				return publicKey;
			}

			if (null != pi) {
				if (null == pi.signatures || 0 == pi.signatures.length) {
					return publicKey;
				}
				publicKey = getPublicKey(pi);
			}

		} catch (PackageManager.NameNotFoundException e) {
			return publicKey;
		}

		return publicKey;
	}

	/**
	 * 加载验证证书.
	 */
	private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je,
			byte[] readBuffer) {
		Certificate[] certificates = null;

		try {
			InputStream is = new BufferedInputStream(jarFile.getInputStream(je));
			// 证书只有在条目被完整读取后才可获得
			while (is.read(readBuffer, 0, readBuffer.length) != -1)
				;
			is.close();
			if (je != null) {
				certificates = je.getCertificates();
			}
		} catch (IOException e) {
			Logging.e(TAG, "Exception reading " + je.getName() + " in "
					+ jarFile.getName(), e);
		} catch (RuntimeException e) {
			Logging.e(TAG, "Exception reading " + je.getName() + " in "
					+ jarFile.getName(), e);
		}
		return certificates;
	}

	/**
	 * 获取插件签名公钥.
	 * @return 公钥
	 */
	private static PublicKey[] getPublicKey(Certificate[] certs) {
		PublicKey[] publicKey = new PublicKey[certs.length];
		for (int i = 0; i < certs.length; i++) {
			publicKey[i] = certs[i].getPublicKey();
		}
		return publicKey;
	}

	/**
	 * 获取自身签名公钥.
	 * @return 公钥
	 */
	private static PublicKey[] getPublicKey(PackageInfo pi) {
		// Keys keep the order of pi.signatures; a signature that is empty or fails to parse as
		// X.509 leaves a null slot at its index.
		PublicKey[] publicKey = new PublicKey[pi.signatures.length];
		for (int i = 0; i < publicKey.length; i++) {
			byte[] signature = pi.signatures[i].toByteArray();
			if (signature == null || signature.length == 0) {
				continue;
			}
			CertificateFactory certFactory;
			X509Certificate cert;

			try {
				certFactory = CertificateFactory.getInstance("X.509");
				InputStream is = new ByteArrayInputStream(signature);
				cert = (X509Certificate) (certFactory.generateCertificate(is));
				publicKey[i] = cert.getPublicKey();
			} catch (CertificateException e) {
				e.printStackTrace();
			}
		}

		return publicKey;
	}

	/**
	 * 比较签名透明 公钥.
	 * @param s1 签名S1
	 * @param s2 签名S2
	 * @return true 相等，false不相等
	 */
	private static boolean comparePublicKeys(PublicKey[] s1, PublicKey[] s2) {
		boolean result = false;
		if (s1 == null || s2 == null) {
			return result;
		}
		StringBuilder builder1 = new StringBuilder();
		for (PublicKey sig : s1) {
			builder1.append(sig.toString());
		}
		StringBuilder builder2 = new StringBuilder();
		for (PublicKey sig : s2) {
			builder2.append(sig.toString());
		}
		// Keys are compared by their concatenated toString() text, so both arrays must list
		// matching keys in the same order; {K1, K2} against {K2, K1} is false.
		result = builder1.toString().equals(builder2.toString());
		return result;
	}
}

/*
 * Reads and writes small text files, and after writing makes the file readable to other users.
 */
package com.iflytek.pushclient.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class FileUtils2 {


    public static String readFile(File file){
        String ret = null;
        try {
            if(file.exists() && file.canRead()){
                FileInputStream inputStream = new FileInputStream(file);


                // A single read into a 100 KB buffer, so at most that much is returned. An empty
                // file gives len -1, which makes the String constructor throw; the catch then
                // leaves ret null.
                byte[] buffer = new byte[100*1024];
                int len =  inputStream.read(buffer);
                inputStream.close();
                ret =  new String(buffer, 0, len);
            }
        } catch (Throwable t) {
            PushLog.warn("ViaFly_FileManager", "readFile failed. " + t);
        }


        return ret ;
    }

    public static void writeFile(File file, String string){
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(string.getBytes());
            outputStream.close();

            // linux 权限,如 700，它代表所有者有读(r)、写(w)和执行(x)的权限。
            // 第一个7（ rwx ）表示文件属主的权限，
            // 第二个0 （全为-）表示同组其它用户的权限，
            // 第三个0 （全为-）表示其他用户的权限。

            if (isSdkAtLeast(9)) { // Gingerbread, i.e. 2.3
                // Reflection calls File.setReadable(true, false), where false grants read access
                // to every user, not only the owner.
                Method m = file.getClass().getMethod("setReadable", new Class[] {boolean.class, boolean.class});
                m.invoke(file, new Object[] {true, false});
            } else {
                // On SDK levels below 9, a chmod shell command makes the file read-only for owner,
                // group and others.
                Runtime.getRuntime().exec("chmod 444 " + file.getAbsolutePath());
            }
        } catch (Throwable t) {
            PushLog.errorIfEnabled("ViaFly_FileManager", "writeFile failed :"+ t);
        }

    }


    private static boolean isSdkAtLeast(int level)
    {
        return android.os.Build.VERSION.SDK_INT >= level;
    }
}

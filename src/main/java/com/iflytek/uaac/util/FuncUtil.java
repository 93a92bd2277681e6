/*
 * Reads and writes Java-serialized objects in app-private files named by the caller. readObject
 * reverses saveObject when given the same context and file name. Neither method throws on failure:
 * readObject returns null and saveObject returns false.
 */
package com.iflytek.uaac.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class FuncUtil {
    /**
     * 读取对象
     */
    public static Object readObject(Context context, String fileName) {
        // Stays null when the file is missing or unreadable, or names a class that cannot be
        // found.
        Object object = null;
        try {
            FileInputStream fileInputStream = context.openFileInput(fileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            object = null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 保存对象
     */
    public static boolean saveObject(Context context, Object object, String fileName) {
        boolean isSuccess = false;
        try {
            // A null object writes nothing and returns false, leaving any existing file as it was.
            if (object != null) {
                // MODE_PRIVATE overwrites an existing file of that name, so the newest save wins.
                FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);

                objectOutputStream.writeObject(object);
                objectOutputStream.close();
                isSuccess = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

}

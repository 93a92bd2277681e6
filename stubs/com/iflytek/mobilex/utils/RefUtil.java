/*
 * 代替 iFlytek 移动框架工具库 com.iflytek.mobilex.utils 的 RefUtil（原库不可获得）：反射读取对象的字段值。
 */
package com.iflytek.mobilex.utils;

import java.lang.reflect.Field;

public class RefUtil {

    private RefUtil() {
    }

    /**
     * 读取对象（含父类）中名为 fieldName 的字段，找不到时抛出 NoSuchFieldException
     */
    public static Object getValue(Object obj, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // 到父类中找
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}

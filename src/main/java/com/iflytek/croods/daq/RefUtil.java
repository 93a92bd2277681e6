/*
 * Reads and writes one field by reflection. It looks the field up on a class given by name and
 * opens access to it first.
 */
package com.iflytek.croods.daq;

import java.lang.reflect.Field;

/**
 * 反射读写对象的成员变量。
 */
public class RefUtil {

    /**
     * 读取 target 中 className 类声明的 fieldName 成员，失败时返回 null。
     */
    public static Object getFieldObject(Object target, String className, String fieldName) {
        // Every failure, such as an unknown class or field or a target of another type, returns
        // null, the same as a field that holds null.
        try {
            return field(className, fieldName).get(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设置 target 中 className 类声明的 fieldName 成员。
     */
    public static void setFieldObject(Object target, String className, String fieldName, Object value) {
        try {
            field(className, fieldName).set(target, value);
        } catch (Exception e) {
            // 成员不存在或不可写
        }
    }

    private static Field field(String className, String fieldName) throws Exception {
        // getDeclaredField finds only fields declared by that exact class, not inherited ones,
        // which is why the class is named apart from target. The lookup is repeated on every call.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field;
    }
}

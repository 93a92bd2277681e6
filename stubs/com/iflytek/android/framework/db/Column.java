/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework.db 的 Column 注解（原库不可获得）：
 * 标出存入数据库的字段（列名即字段名）；pk 为主键，auto 为自增主键。
 */
package com.iflytek.android.framework.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    boolean pk() default false;

    boolean auto() default false;
}

/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework.db 的 Entity 注解（原库不可获得）：实体类对应的表名。
 */
package com.iflytek.android.framework.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Entity {
    /** 表名，为空时用类名 */
    String table() default "";
}

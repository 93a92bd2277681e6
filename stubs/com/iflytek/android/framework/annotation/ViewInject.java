/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 ViewInject 注解（原库不可获得）。
 * BaseActivity.setContentView 之后按 id 注入控件，listenerName="onClick" 时把点击交给 methodName 方法。
 */
package com.iflytek.android.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();

    String listenerName() default "";

    String methodName() default "";
}

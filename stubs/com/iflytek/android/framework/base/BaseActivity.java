/*
 * 代替 iFlytek 基础库 com.iflytek.android.framework 的 BaseActivity（原库不可获得）。
 * setContentView 之后为每个 @ViewInject 字段找到控件，并按 listenerName/methodName 接上点击方法；
 * 创建时登记到 ActivityTack，销毁时移除。
 */
package com.iflytek.android.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {

    private static final String TAG = "BaseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTack.getInstanse().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityTack.getInstanse().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initInjectedView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initInjectedView();
    }

    /**
     * 注入 @ViewInject 标注的控件及点击事件
     */
    private void initInjectedView() {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findViewById(inject.id());
                if (view != null && !field.getType().isInstance(view)) {
                    // 布局中的控件类型与字段不符时不注入该字段
                    Log.w(TAG, "控件类型与字段 " + field.getName() + " 不符: " + view.getClass().getName());
                } else {
                    try {
                        field.setAccessible(true);
                        field.set(this, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("无法注入控件 " + field.getName(), e);
                    }
                }
                if (view != null && "onClick".equals(inject.listenerName())) {
                    setClickListener(view, inject.methodName());
                }
            }
        }
    }

    private void setClickListener(View view, String methodName) {
        final Method method = findMethod(getClass(), methodName);
        if (method == null) {
            throw new IllegalStateException("找不到点击方法 " + methodName);
        }
        method.setAccessible(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(BaseActivity.this);
                    } else {
                        method.invoke(BaseActivity.this, v);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        });
    }

    private static Method findMethod(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, View.class);
            } catch (NoSuchMethodException e) {
                // 再找无参的方法
            }
            try {
                return c.getDeclaredMethod(name);
            } catch (NoSuchMethodException e) {
                // 到父类中找
            }
        }
        return null;
    }
}

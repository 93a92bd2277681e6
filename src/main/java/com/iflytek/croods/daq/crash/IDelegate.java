package com.iflytek.croods.daq.crash;

import java.lang.reflect.Method;

public interface IDelegate {
    /**
     *  before the invoke happening, what to do.
     *  @param obj target object
     *  @param method targe method
     *  @param args target args
     */
    void beforeInvoke(Object obj, Method method, Object[] args);

    /**
     * after the invoke finished, what to do.
     * @param obj target object
     * @param method targe method
     * @param args target args
     */
    void afterInvoke(Object obj, Method method, Object[] args);
}

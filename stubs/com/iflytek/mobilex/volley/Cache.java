/*
 * 代替 iFlytek 移动框架中的 Volley 副本 com.iflytek.mobilex.volley 的 Cache（原库不可获得）：
 * 只用到缓存条目 Entry，即 com.android.volley.Cache.Entry。
 */
package com.iflytek.mobilex.volley;

public interface Cache {

    class Entry extends com.android.volley.Cache.Entry {
    }
}

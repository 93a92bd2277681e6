package com.iflytek.cip.util;

import com.iflytek.pushclient.util.NetworkState;

/**
 * 网络状态（isNetworkAvailable 沿用推送模块的 NetworkState）
 */
public class NetUtil extends NetworkState {
}

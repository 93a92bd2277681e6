/*
 * 代替 iFlytek mobilex_coreframework 的 AIDL 接口 IRemotePlugin（原库不可获得）：apk 插件的远程服务
 * （action com.iflytek.framework.action.remote）给出插件 ini 文本、接收版本检查结果、给出进入插件的 Intent。
 * 按 AIDL 生成代码的格式手写 Stub 与 Proxy。
 */
package com.iflytek.mobilex_coreframework;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemotePlugin extends IInterface {

    String getPluginInfo() throws RemoteException;

    void onVersionCheck(boolean pass) throws RemoteException;

    Intent getEnterPluginIntent() throws RemoteException;

    abstract class Stub extends Binder implements IRemotePlugin {
        private static final String DESCRIPTOR = "com.iflytek.mobilex_coreframework.IRemotePlugin";
        static final int TRANSACTION_getPluginInfo = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onVersionCheck = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getEnterPluginIntent = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemotePlugin asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemotePlugin) {
                return (IRemotePlugin) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getPluginInfo:
                    data.enforceInterface(DESCRIPTOR);
                    String info = getPluginInfo();
                    reply.writeNoException();
                    reply.writeString(info);
                    return true;
                case TRANSACTION_onVersionCheck:
                    data.enforceInterface(DESCRIPTOR);
                    onVersionCheck(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getEnterPluginIntent:
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = getEnterPluginIntent();
                    reply.writeNoException();
                    if (intent != null) {
                        reply.writeInt(1);
                        intent.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemotePlugin {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getPluginInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPluginInfo, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVersionCheck(boolean pass) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(pass ? 1 : 0);
                    remote.transact(TRANSACTION_onVersionCheck, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Intent getEnterPluginIntent() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getEnterPluginIntent, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

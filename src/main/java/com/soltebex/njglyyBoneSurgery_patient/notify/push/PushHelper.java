/*
 * Static helpers around XGPushManager for binding this device to the push service and unbinding
 * it. registerPush binds to an account when one is given, and otherwise registers the device
 * alone. Both paths only log the outcome through LogUtil under the "TPush" tag: the token on
 * success, or the error code and message on failure. register starts registration with no callback
 * at all.
 */
package com.soltebex.njglyyBoneSurgery_patient.notify.push;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;

public class PushHelper {

    /**
     * The callback only logs; no local state changes on either outcome.
     */
    public static void unregisterPush(Context context) {
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtil.logTagged("TPush", "unregister xg suceess++++++");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtil.logTagged("TPush", "unregister xg err++++++");
            }
        });
    }

    public static void registerPush(Context context, String account) {
        // A null or empty account takes the device-only overload below.
        if (!TextUtils.isEmpty(account)) {
            XGPushManager.registerPush(context, account,
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            // On success, data is logged as the device token.
                            LogUtil.logTagged("TPush", "注册成功，设备token为：" + data);
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            LogUtil.logTagged("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                        }
                    });
        } else {
            XGPushManager.registerPush(context,
                    new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            LogUtil.logTagged("TPush", "注册成功，设备token为：" + data);
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            LogUtil.logTagged("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                        }
                    });
        }
    }

    /**
     * No callback is passed, so this caller gets no success or failure notice.
     */
    public static void register(Context context) {
        XGPushManager.registerPush(context);
    }
}

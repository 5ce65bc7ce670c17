/*
 * Receives callbacks from the XG push SDK for registration, tag changes, text messages,
 * notification clicks and unregistration. Each handled callback builds a status text from the
 * error code or message, logs it under the "TPushReceiver" tag and passes it to showResult. Text
 * messages and notification results may carry JSON custom content, and its "key" entry is logged
 * when present. A clicked notification also sends a broadcast carrying a "yaner" extra.
 */
package com.soltebex.njglyyBoneSurgery_patient.notify.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个APP要使用信鸽的推送功能，必须要有一个广播来接收消息。
 */
public class MessageReceiver extends XGPushBaseReceiver {

    private Intent dialogIntent = new Intent("com.qq.xgdemo.activity.SHOW_DIALOG");

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        String text = "";
        // Both arguments are required; if either is missing, the result is dropped without
        // logging.
        if (context == null || message == null) {
            return;
        }
        // Any code other than SUCCESS counts as a failure, and the code is written into the text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showResult(context, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        // Only a missing context stops this handler; a null tagName is simply concatenated into
        // the text.
        String text = "";
        if (context == null) {
            return;
        }
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showResult(context, text);

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (context == null) {
            return;
        }
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showResult(context, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage text) {
        // The log text is built before the custom content is parsed, so a parse failure still logs
        // and reports the message.
        String show = "收到消息:" + text.toString();
        // 获取自定义key-value
        String customContent = text.getCustomContent();
        // Custom content is optional, and null or empty content skips parsing.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true both for a missing "key" and for a JSON null, so getString runs
                // only on a real value.
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                // Malformed JSON is printed and ignored, and the handler carries on.
                e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", show);
        showResult(context, show);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        String text = "";
        if (context == null || message == null) {
            return;
        }
        // Only the clicked type sends the broadcast. For action types other than clicked or
        // deleted, text stays empty and is still logged.
        if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
            Intent intent = new Intent("发送广播");
            intent.putExtra("yaner", "发送广播，相当于在这里传送数据");
            // Receivers registered for this exact action string get the intent with its "yaner"
            // extra.
            context.sendBroadcast(intent);
        } else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d("TPushReceiver", text);
        showResult(context, text);
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        String text = "";
        if (context == null) {
            return;
        }
        // Same pattern as registration: any non-SUCCESS code is appended to the failure text.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d("TPushReceiver", text);
        showResult(context, text);
    }

    private void showResult(Context context, String text) {
    }
}

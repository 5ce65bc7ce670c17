/* Stand-in for the XG push SDK (com.tencent.android.tpush): the app's receiver base; it decodes the
   stand-in's PUSH_MESSAGE and FEEDBACK broadcasts into the on... calls. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    /** The stand-in's failure codes: no network, no device token yet, an empty tag. */
    public static final int FAILED_NETWORK = 10002;
    public static final int FAILED_UNREGISTERED = 10003;
    public static final int FAILED_INVALID_ARGUMENT = 10004;

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(XGPushManager.EXTRA_TYPE);
        if (type == null) return;
        int code = intent.getIntExtra(XGPushManager.EXTRA_CODE, SUCCESS);
        String tag = intent.getStringExtra(XGPushManager.EXTRA_TAG);
        long msgId = intent.getLongExtra(XGPushManager.EXTRA_MSG_ID, 0);
        String title = intent.getStringExtra(XGPushManager.EXTRA_TITLE);
        String content = intent.getStringExtra(XGPushManager.EXTRA_CONTENT);
        String custom = intent.getStringExtra(XGPushManager.EXTRA_CUSTOM);
        switch (type) {
            case XGPushManager.TYPE_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(
                        intent.getStringExtra(XGPushManager.EXTRA_TOKEN), intent.getStringExtra(XGPushManager.EXTRA_ACCOUNT)));
                break;
            case XGPushManager.TYPE_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case XGPushManager.TYPE_SET_TAG:
                onSetTagResult(context, code, tag);
                break;
            case XGPushManager.TYPE_DELETE_TAG:
                onDeleteTagResult(context, code, tag);
                break;
            case XGPushManager.TYPE_TEXT:
                onTextMessage(context, new XGPushTextMessage(title, content, custom));
                break;
            case XGPushManager.TYPE_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
                break;
            case XGPushManager.TYPE_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(msgId, title, content, custom,
                        intent.getIntExtra(XGPushManager.EXTRA_ACTION_TYPE, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE)));
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}

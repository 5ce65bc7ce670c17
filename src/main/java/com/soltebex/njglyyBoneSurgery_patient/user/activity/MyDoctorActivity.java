/*
 * Lists the user's doctors from the query endpoint and opens a chat with one on tap. Each fetched
 * doctor is stored in ChatUserInfo under "txby_" plus its id. DoctorListAdapter uses the same id
 * to find the conversation, and ChatActivity receives it as "userId", so names, avatars and
 * previews line up. A tap first requests audio and camera permissions through PermissionUtil,
 * which needs this activity's result callbacks forwarded to it. Hyphenate message and connection
 * listeners are registered in initViews and removed in onDestroy; their callbacks redraw rows or
 * toggle the error layout on the UI thread.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.activity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.HttpCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.ChatUserInfo;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.PermissionUtil;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.splash.SplashActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.adapter.DoctorListAdapter;
import com.soltebex.njglyyBoneSurgery_patient.user.model.MyDoctor;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MyDoctorActivity extends BaseActivity {

    private TextView emptyView;
    private ListView listView;
    private DoctorListAdapter doctorAdapter;
    /**
     * Handed to DoctorListAdapter in initViews; initData refills this same object in place and
     * then notifies the adapter.
     */
    private List<MyDoctor> doctors = new ArrayList<>();
    /**
     * Both are requested on every row tap, and a chat opens only when the result reports them
     * granted.
     */
    private String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private final int requestCode = 0x30;
    protected FrameLayout errorLayout;
    private boolean typeFlag = true;

    /**
     * Stores each doctor's avatar and name under the prefixed chat id. It runs before the list is
     * refilled, and an empty list stores nothing.
     */
    private void saveDoctorContacts(List<MyDoctor> data) {
        for (MyDoctor doctor : data) {
            ChatUserInfo.getInstance(this).savaData("txby_" + doctor.getId(), doctor.getAvatar(), doctor.getName());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_doctor;
    }

    @Override
    public void initViews() {
        typeFlag = getIntent().getBooleanExtra("type", false);
        emptyView = (TextView) findViewById(R.id.tv_expert_nodata);
        errorLayout = (FrameLayout) findViewById(R.id.fl_error_item);
        listView = (ListView) findViewById(R.id.lv_expert_content);
        doctorAdapter = new DoctorListAdapter(this, doctors);
        listView.setAdapter(doctorAdapter);
        // The list shows emptyView on its own whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The doctor is looked up by the captured position only when the permission result
                // arrives.
                PermissionUtil.getInstance().request(MyDoctorActivity.this, true, permissions,
                        new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onPermissionsResult(boolean isGet, String[] permissions) {
                                if (isGet) {
                                    User user = UserPrefs.getUser(MyDoctorActivity.this);
                                    // "userId" carries the same prefixed id used by
                                    // saveDoctorContacts and the adapter. The current user's
                                    // avatar, uid and name and the doctor's name go along as
                                    // extras, and ChatActivity passes all of them to its
                                    // ChatFragment.
                                    startActivity(new Intent(MyDoctorActivity.this, ChatActivity.class).
                                            putExtra("userId", "txby_" + doctors.get(position).getId())
                                            .putExtra("userAvatar", user.getAvatar())
                                            .putExtra("userID", user.getUid())
                                            .putExtra("userName", user.getName())
                                            .putExtra("key_1", doctors.get(position).getName()));
                                } else {
                                    // When denied, no chat opens and only a toast is shown.
                                    ToastUtil.show(MyDoctorActivity.this, "请先开启相关权限后使用聊天功能！");
                                }
                            }
                        });
            }
        });

        // Registered here and removed in onDestroy, so the EMClient singleton does not keep
        // calling into a destroyed activity.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_mydoctor_title);
    }

    @Override
    public void initData() {
        // Fetches the list whenever initData runs. A failure is only logged, leaving the current
        // rows and no error view.
        HttpClient.request(this, new Param("http://api.service.example:18088/v2/user/query"), new HttpCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {
                LogUtil.logError(parser.getRawJson());
                // The "doctors" array is parsed into MyDoctor objects through a Gson TypeToken.
                List<MyDoctor> doctorList = parser.getArray("doctors", new TypeToken<List<MyDoctor>>() {
                });
                saveDoctorContacts(doctorList);
                doctors.clear();
                doctors.addAll(doctorList);
                doctorAdapter.notifyDataSetChanged();
                // With no doctors, the list is hidden and the empty text is shown explicitly.
                if (doctors.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ResponseParser parser) {
                LogUtil.logError(parser.getMessage());
            }
        });
    }

    @Override
    public void finish() {
        // If no MainActivity is open, SplashActivity is started before this screen finishes.
        if (!CustomApplication.hasActivity(MainActivity.class)) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        super.finish();
    }

    /**
     * Hides the connection error view once connected; the list itself shows its empty view while there are no doctors.
     */
    protected void hideErrorView() {
        // Called from the connection listener, so the visibility change is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.GONE);
            }
        });
    }

    protected void showErrorView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * MessageListener
     */
    private EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // notify new message
            for (EMMessage message : messages) {
                // Each message goes to DemoHelper's notifier first; the refresh that follows
                // rebinds rows with the latest preview and unread count.
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            //刷新列表显示
            refreshList();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            //刷新列表显示
            refreshList();
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> messages) {
            //刷新列表显示
            refreshList();
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            //刷新列表显示
            refreshList();
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
            //刷新列表显示
            refreshList();
        }

    };

    /**
     * Every message callback and onResume lead here. notifyDataSetChanged rebinds rows, and
     * DoctorListAdapter re-reads each conversation on every bind.
     */
    private void refreshList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doctorAdapter.notifyDataSetChanged();
            }
        });
    }

    protected EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onDisconnected(int error) {
            // Disconnects for a removed account or a login on another device leave the error
            // layout unchanged. Any other disconnect shows it until onConnected hides it.
            if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {

            } else {
                showErrorView();
            }
        }

        @Override
        public void onConnected() {
            hideErrorView();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so PermissionUtil can complete requests it started from this activity.
        PermissionUtil.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Removes the same listener objects that initViews registered.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().removeConnectionListener(connectionListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil receives the grant results here, and the callback in the item click
        // handler depends on them.
        PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // On return, rows are rebound so previews and unread counts are current; this is skipped
        // while no doctors are loaded.
        if (doctors.size() > 0)
            refreshList();
        super.onResume();
    }
}

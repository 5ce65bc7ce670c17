/*
 * Shows the signed-in user's stored profile and offers a menu for editing the profile, changing
 * the password and logging out. The BaseActivity hooks split the work: initViews finds the views,
 * builds the popup and subscribes to the bus; initTitle wires the title's right icon to the popup;
 * initData fills the views from UserPrefs. While the screen is alive, Integer codes posted on
 * RxBus either reload the avatar or log out. Avatar changes go through AvatarPicker, which
 * receives this activity's results and, through EasyPermissions, its permission outcomes, where
 * request code 1 leads to takePhoto and code 2 to pickFromAlbum.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.fast.gofast.util.ToastUtil;
import com.soltebex.njglyyBoneSurgery_patient.CustomApplication;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.util.AvatarPicker;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.common.util.StringMasker;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Description: 展示个人资料
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private ImageView avatarView;
    private TextView nameView;
    private TextView sexView;
    private TextView ageView;
    private TextView birthdayView;
    private TextView cardIdView;
    private TextView phoneView;
    /**
     * Menu shown under the title's edit icon; its four buttons all report to this activity's
     * onClick.
     */
    private PopupWindow popupMenu;
    /**
     * Read from UserPrefs in initData and used there only to fill the views.
     */
    private User user;
    /**
     * Created at the end of initViews; the null checks in the result and permission callbacks
     * guard any call that could arrive before that.
     */
    private AvatarPicker avatarPicker;

    /**
     * Subscribes to Integer codes on the bus and files the subscription under this instance.
     * onDestroy's unregister cancels it, so the bus stops calling into a finished activity. Errors
     * are swallowed.
     */
    private void subscribeEvents() {
        Subscription subscription = RxBus.getInstance().subscribe(Integer.class, new Action1<Integer>() {
            @Override
            public void call(Integer code) {
                // RxBus.subscribe delivers on the main thread, so handleEventCode may touch views
                // directly.
                handleEventCode(code);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                //忽略错误
            }
        });
        RxBus.getInstance().register(this, subscription);
    }

    /**
     * Inflates the four-button menu and routes every button to onClick. The true argument makes
     * the window focusable, so it takes input while shown.
     */
    private void initPopupMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.popupwindow_menu, null);
        Button btPop1 = (Button) contentView.findViewById(R.id.pop_bt1);
        Button btPop2 = (Button) contentView.findViewById(R.id.pop_bt2);
        Button btPop3 = (Button) contentView.findViewById(R.id.pop_bt3);
        Button btPop4 = (Button) contentView.findViewById(R.id.pop_bt4);
        btPop1.setOnClickListener(this);
        btPop2.setOnClickListener(this);
        btPop3.setOnClickListener(this);
        btPop4.setOnClickListener(this);
        popupMenu = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupMenu.setBackgroundDrawable(new BitmapDrawable());
        popupMenu.setAnimationStyle(R.style.AnimMenu_sizeChange);
        // A touch that reaches the content view itself, not taken by a button, dismisses the menu;
        // returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupMenu != null && popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
                return false;
            }
        });
        // However the menu closes, full opacity is restored, undoing the 0.7 dimming applied when
        // it opens.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Reached both from bus code 101 and from the logout dialog's positive button. The application
     * does the logout with false as its second argument, and this screen then closes.
     */
    private void logout() {
        CustomApplication.getInstance().logout(this, false);
        finish();
    }

    /**
     * Changes the opacity of the whole window, not only the menu. The attributes must be written
     * back with setAttributes for the new alpha to take effect.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    public void handleEventCode(int code) {
        // Code 104 reloads the avatar from its own preference key, 101 logs out, and any other
        // code is ignored.
        if (code == 104) {
            ImageLoader.getInstance().loadCircle(this, avatarView, UserPrefs.getAvatar(this));
        } else if (code == 101) {
            logout();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // For request 1, the camera opens only when at least two permissions came back granted, so
        // a grant of a single permission does nothing here.
        if (requestCode == 1 && perms != null && perms.size() >= 2) {
            if (avatarPicker != null) {
                avatarPicker.takePhoto();
            }
        }
        // Request 2 opens the album with whatever list was granted, with no size check.
        if (requestCode == 2) {
            if (avatarPicker != null) {
                avatarPicker.pickFromAlbum();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Both denied branches show the same toast. If the user chose never to be asked again,
        // they also open the system settings dialog with request code 122.
        if (requestCode == 1) {
            ToastUtil.show(this, R.string.no_permission);
            //若用户选择不再询问,则提示将到应用信息手动设置权限
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this, getString(R.string.permission_notecontent))
                        .setTitle(getString(R.string.permission_note))
                        .setPositiveButton(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setRequestCode(122)
                        .build()
                        .show();
            }
        } else if (requestCode == 2) {
            ToastUtil.show(this, R.string.no_permission);
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this, getString(R.string.permission_notecontent))
                        .setTitle(getString(R.string.permission_note))
                        .setPositiveButton(getString(R.string.permission_setting))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .setRequestCode(122)
                        .build()
                        .show();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    /**
     * The popup is built before the bus subscription. The avatar listener is set before the picker
     * exists, which works because no click can arrive before initViews returns.
     */
    @Override
    public void initViews() {
        avatarView = (ImageView) findViewById(R.id.iv_personalinfo_avatar);
        nameView = (TextView) findViewById(R.id.tv_personalinfo_name);
        sexView = (TextView) findViewById(R.id.tv_personalinfo_sex);
        ageView = (TextView) findViewById(R.id.tv_personalinfo_age);
        birthdayView = (TextView) findViewById(R.id.tv_personalinfo_date);
        cardIdView = (TextView) findViewById(R.id.tv_personalinfo_cardid);
        phoneView = (TextView) findViewById(R.id.tv_personalinfo_phone);
        initPopupMenu();
        subscribeEvents();
        avatarView.setOnClickListener(new View.OnClickListener() {//点击图片
            @Override
            public void onClick(View v) {
                avatarPicker.show();
            }
        });
        avatarPicker = new AvatarPicker(PersonalInfoActivity.this, PersonalInfoActivity.this, avatarView);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_personalinfo_myinfo);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.mipmap.ic_edit);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWindowAlpha(0.7f);
                // Anchors the menu directly under the edit icon with zero offsets.
                popupMenu.showAsDropDown(v, 0, 0);
            }
        });
    }

    @Override
    public void initData() {
        // Read afresh each time initData runs; the lines below use the result without a null
        // check.
        user = UserPrefs.getUser(this);
        // The avatar comes from the separate avatar preference, not from the User object.
        ImageLoader.getInstance().loadCircle(this, avatarView, UserPrefs.getAvatar(this));
        nameView.setText(user.getName());
        // A gender of "0" shows 女 (female), any other non-null value shows 男 (male), and null
        // shows nothing.
        sexView.setText(user.getGender() == null
                ? "" : (user.getGender().equals("0") ? "女" : "男"));
        ageView.setText(user.getAge());
        birthdayView.setText(user.getBirthday());
        String cardIdStr = user.getCard_number();
        // Card number and phone are both shown masked, with different StringMasker rules; which
        // characters are hidden is decided there.
        cardIdView.setText(StringMasker.getInstance().maskDefault(cardIdStr));
        String phoneStr = user.getPhone();
        phoneView.setText(StringMasker.getInstance().maskCenter(phoneStr));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the picker, including those from the screens started with
        // code 99 in onClick.
        super.onActivityResult(requestCode, resultCode, data);
        if (avatarPicker != null) {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_bt1://编辑资料
                Intent intent = new Intent(PersonalInfoActivity.this, EditProfileActivity.class);
                // Both menu targets use request code 99; apart from forwarding to the picker,
                // nothing here reads that result.
                startActivityForResult(intent, 99);
                break;
            case R.id.pop_bt2://修改密码
                intent = new Intent(PersonalInfoActivity.this, ChangePasswordActivity.class);
                startActivityForResult(intent, 99);
                break;
            case R.id.pop_bt3://退出当前账户
                // Logout happens only on the positive button; the negative button just closes the
                // dialog.
                new AlertDialog.Builder(PersonalInfoActivity.this)
                        .setTitle(R.string.dialog_prompt)
                        .setMessage(R.string.dialog_personal_logout)
                        .setPositiveButton(R.string.dialog_logout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                break;
            case R.id.pop_bt4:
                // The fourth button only shows a toast reading "4".
                showToast("4");
                break;
            default:
                break;
        }
        // Any click, matched or not, closes the menu; the logout dialog stays open on its own.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
    }

    /**
     * Unregistering cancels every subscription filed under this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

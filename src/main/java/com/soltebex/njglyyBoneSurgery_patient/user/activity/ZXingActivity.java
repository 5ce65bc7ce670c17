/*
 * Shows the signed-in user's name, phone and avatar, plus a QR code whose payload is a JSON object
 * holding the phone number under a single key. initData loads the User from UserPrefs, and
 * showQrCode turns buildQrJson's string into a 600 by 600 bitmap through QrCodeUtils. The bitmap
 * is kept in a field so onDestroy can recycle it.
 */
package com.soltebex.njglyyBoneSurgery_patient.user.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.user.util.QrCodeUtils;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 展示二维码的界面
 */
public class ZXingActivity extends BaseActivity {

    private TextView nameView;
    private TextView phoneView;
    private ImageView avatarView;
    private ImageView qrImageView;
    private User user;
    private Bitmap qrBitmap;

    private String buildQrJson() {
        // With its one entry, the result has the form {"手机号":"<phone>"}.
        Map<String, Object> map = new HashMap<>();
        map.put("手机号", user.getPhone());
        JSONObject object = new JSONObject(map);
        return object.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing;
    }

    @Override
    public void initViews() {
        nameView = (TextView) findViewById(R.id.tv_zxing_name);
        phoneView = (TextView) findViewById(R.id.tv_zxing_phone);
        avatarView = (ImageView) findViewById(R.id.im_zxing_avatar);
        qrImageView = (ImageView) findViewById(R.id.im_zxing_myzxing);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_zxing_title);
    }

    /**
     * The user must be loaded before showQrCode, because buildQrJson reads it.
     */
    @Override
    public void initData() {
        user = UserPrefs.getUser(this);
        showQrCode();
        // Unlike PersonalInfoActivity, this screen takes the avatar from the User object rather
        // than from the avatar preference.
        ImageLoader.getInstance().loadCircle(this, avatarView, user.getAvatar());
        nameView.setText(user.getName());
        phoneView.setText(user.getPhone());
    }

    void showQrCode() {
        // No logo is passed, so the plain code is drawn. If createQrCode returns null,
        // setImageBitmap clears the view.
        qrBitmap = QrCodeUtils.createQrCode(buildQrJson(), 600, 600, null);
        qrImageView.setImageBitmap(qrBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after recycling means a repeated call skips the recycle.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}

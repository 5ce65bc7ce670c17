/*
 * Lets the user set a profile picture from the camera or album through a bottom popup, then
 * uploads it. show dims the window and opens the popup; each choice checks permissions and starts
 * the camera (request 1) or gallery picker (request 2) from the host Fragment or Activity. The
 * host must forward its results to onActivityResult, which sends both paths to the system cropper
 * (request 3) and then to uploadBitmap. The cropped bitmap goes to one temp file and is uploaded
 * as multipart, and uploadAvatar posts the returned URL to the profile endpoint and updates stored
 * user data and the view.
 */
package com.soltebex.njglyyBoneSurgery_patient.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.NetworkUtil;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.hyphenate.easeui.ChatUserInfo;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Constant;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.user.util.RxBus;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public class AvatarPicker implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;
    private ImageView anchorView;

    /**
     * Temp file shared by camera capture and the JPEG written for upload. ensurePhotoFile builds
     * it lazily, and it is cleared after each camera result.
     */
    private File photoFile;
    /**
     * Receives the startActivityForResult calls. A host that is neither a support Fragment nor an
     * Activity makes those calls do nothing.
     */
    private Object host;

    public AvatarPicker(Activity context, Object host, ImageView imageView) {
        // Only host is checked; context and imageView are used without a null check.
        if(host == null) {
            throw new NullPointerException("Activity or Fragment should not be null");
        }
        this.activity = context;
        this.anchorView = imageView;
        this.host = host;
        initPopup();
    }
    /**
     * Second upload step: sends the new image URL to the profile endpoint. Only on success does it
     * post 104 on the bus, store the avatar, redraw the view as a circle, save the user copy and
     * refresh the chat profile cache with the user's id and name. Errors are ignored.
     */
    private void uploadAvatar(final String avatar){
        Param param=new Param(Constant.MYIMAGE);
        param.addRequestParams("avatar",avatar);
        HttpClient.request(activity, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser parser) {
                LogUtil.logTagged("------------",parser.getRawJson());
                RxBus.getInstance().post(104);
                UserPrefs.saveAvatar(activity,avatar);
                ImageLoader.getInstance().loadCircle(activity, anchorView,avatar);
                User user= UserPrefs.getUser(activity);
                user.setAvatar(avatar);
                UserPrefs.saveUser(activity,user);
                ChatUserInfo.getInstance(activity).savaData(user.getUid(),avatar,user.getName());
            }

            @Override
            public void onError(ResponseParser parser) {

            }
        });
    }

    private void initPopup() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_head, null);
        TextView photo = (TextView) contentView.findViewById(R.id.take_photo);
        TextView local = (TextView) contentView.findViewById(R.id.choose_album);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        photo.setOnClickListener(this);
        local.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Full width, content height and focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so the popup can be closed by an outside touch or the back key on
        // platforms that require one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // A touch that reaches the content view itself, outside the option rows, dismisses the
        // popup; returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        // Every way of dismissing restores the full alpha lowered in show.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Example path: the external storage root plus /tximages/<package>/temp.jpg. Missing parent
     * folders are created, and the result of mkdirs is not checked.
     */
    private File ensurePhotoFile() {
        if(getPhotoFile() == null) {
            File dcimDirectory = new File(Environment.getExternalStorageDirectory(), getTempPath());
            if(!dcimDirectory.getParentFile().exists()) {
                dcimDirectory.getParentFile().mkdirs();
            }
            setPhotoFile(dcimDirectory);
        }
        return getPhotoFile();
    }

    public void show(){
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Request codes are 1 camera, 2 album and 3 crop. Album and crop results with null data are
     * ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 2) {
            if(data != null){
                cropImage(data.getData());
            }
        } else if(requestCode == 3) {
            if(data != null) {
                Bitmap bmp = data.getParcelableExtra("data");
                if(bmp != null) {
                    uploadBitmap(bmp);
                }
            }
        } else if(requestCode == 1) {
            // The path is rebuilt when the host was recreated while the camera was open.
            if(ensurePhotoFile().exists()) {
                // From API 24 (N) the URI comes from FileProvider with authority package +
                // ".fileprovider", the same one takePhoto used.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", getPhotoFile()) : Uri.fromFile(getPhotoFile());
                cropImage(uri);
            }
            // Cleared whether or not a photo was taken, so each camera session starts from a
            // freshly built path.
            setPhotoFile(null);
        }
    }
    /**
     * Code 1 needs storage and camera, code 2 needs storage only. If any permission is missing,
     * EasyPermissions requests it under the same code with a rationale, and the action does not
     * run in this call; other codes do nothing.
     */
    public void checkPermission(Context context, Object activityOrFragment, int permission) {
        switch(permission) {
            case 1:
                String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
                if(!EasyPermissions.hasPermissions(context, perms)) {
                    EasyPermissions.requestPermissions(activityOrFragment, "拍照需要访问摄像头及设备资源权限,请允许!", 1, perms);
                } else {
                    takePhoto();
                }
                break;
            case 2:
                if(!EasyPermissions.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    EasyPermissions.requestPermissions(activityOrFragment, "读取相册需要访问设备资源权限,请允许!", 2, "android.permission.WRITE_EXTERNAL_STORAGE");
                } else {
                    pickFromAlbum();
                }
        }
    }
    /**
     * Needs a network connection first. Writes a JPEG at quality 80 to the temp file, overwriting
     * any camera photo, then posts name, type and file to the upload endpoint. A write error shows
     * a toast and stops.
     */
    public void uploadBitmap(Bitmap bitmap) {
        if(!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.show(activity, R.string.connection_err_nowifi);
        } else {
            File file = ensurePhotoFile();

            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.show(activity, "SD卡不可用！");
                return;
            }

            RequestParams params = new RequestParams(Constant.UP_IMAGE);
            params.addBodyParameter("name", file.getName());
            params.addBodyParameter("type", "file");
            params.addBodyParameter("file", file);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject res=new JSONObject(result);
                        // errcode 0 yields the image URL passed to uploadAvatar; errmsg is toasted
                        // whatever the code. Transport errors and cancellations are ignored.
                        if(res.optInt("errcode")==0){
                            String avatar=res.optString("img");
                            UserPrefs.saveAvatar(activity,avatar);
                            uploadAvatar(avatar);
                        }
                        ToastUtil.show(activity,res.optString("errmsg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

            });
        }
    }

    /**
     * Asks the system crop activity for a square 250x250 JPEG. return-data true makes the result
     * carry the bitmap in the "data" extra read under request 3. The read grant lets the cropper
     * open FileProvider URIs.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        if(host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, 3);
        } else if(host instanceof Activity) {
            ((Activity) host).startActivityForResult(intent, 3);
        }

    }

    public void setPhotoFile(File file) {
        photoFile = file;
    }

    public File getPhotoFile() {
        return photoFile;
    }

    public void pickFromAlbum() {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");

        if(host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, 2);
        } else if(host instanceof Activity){
            ((Activity) host).startActivityForResult(intent, 2);
        }
    }

    /**
     * Deletes a leftover temp file first, so that in onActivityResult exists() shows the camera
     * really wrote one. From API 24 (N) the file is shared through FileProvider with a read grant;
     * older versions use a file URI. The "output" extra tells the camera where to write.
     */
    public void takePhoto() {
        if(!isSdCardMounted()) {
            ToastUtil.show(activity, "SD卡不可用！");
        } else {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            ensurePhotoFile();
            if(getPhotoFile().exists()) {
                getPhotoFile().delete();
            }

            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", photoFile);

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(photoFile);
            }

            intent.putExtra("output", uri);
            if(host instanceof Fragment) {
                ((Fragment) host).startActivityForResult(intent, 1);
            } else if(host instanceof Activity) {
                ((Activity) host).startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Relative to the external storage root; without an activity the package folder is dropped,
     * giving /tximages/temp.jpg.
     */
    public String getTempPath() {
        return activity != null?
                File.separator + "tximages" + File.separator + activity.getPackageName() + File.separator + "temp.jpg": File.separator + "tximages" + File.separator + "temp.jpg";
    }

    /**
     * Each option dismisses the popup first, so it is gone before a permission dialog or the
     * camera appears.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.take_photo:
                popupWindow.dismiss();
                checkPermission(activity,host,1);
                break;
            case R.id.choose_album:
                popupWindow.dismiss();
                checkPermission(activity,host,2);
                break;
            case R.id.cancel:
                popupWindow.dismiss();
                break;
        }
    }
}

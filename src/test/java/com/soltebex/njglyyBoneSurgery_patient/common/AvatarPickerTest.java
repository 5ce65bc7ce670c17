/*
 * Tests the avatar flow of PersonalInfoActivity. Tapping the avatar opens a popup whose options
 * start the camera (request 1) or the album (request 2) once permissions allow. Either result goes
 * on to a crop screen (request 3), and a crop result carrying a bitmap is uploaded and stored in
 * UserPrefs. Results are fed back through Robolectric's shadow activity, and next() pops the
 * started-for-result queue, so setUp empties it and tests read it in order. Refused permissions
 * are tested with and without a rationale, the latter ending at the settings screen (request 122).
 */
package com.soltebex.njglyyBoneSurgery_patient.common;

import static android.Manifest.permission.*;
import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.*;
import android.os.Environment;
import android.provider.*;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.activity.PersonalInfoActivity;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URL;

/** The personal info screen's avatar: camera/album, crop, upload. */
@RunWith(RobolectricTestRunner.class)
public class AvatarPickerTest {
    private static final String STORAGE = WRITE_EXTERNAL_STORAGE;
    /**
     * The camera needs both permissions, and result arrays given for PHOTO must follow this order.
     */
    private static final String[] PHOTO = {STORAGE, CAMERA};
    private PersonalInfoActivity info;

    @Before
    public void setUp() {
        server();
        mountSdCard();
        login();
        // The loop after this line pops whatever the screen started on creation, so next() begins
        // each test empty.
        info = launch(PersonalInfoActivity.class);
        while (next() != null) ;
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The personal tab is shown so the test can later check that it reloads the new avatar.
        main.findViewById(R.id.rb_main_personal).performClick();
        idle();
        choose(R.id.take_photo);
        shadowOf(info.getApplication()).grantPermissions(PHOTO);
        // Grants arrive by direct call with request code 1 and two 0 results, PERMISSION_GRANTED.
        info.onRequestPermissionsResult(1, PHOTO, new int[]{0, 0});
        IntentForResult camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        // the camera saves its photo
        File photo = new File(Environment.getExternalStorageDirectory(), "tximages/" + info.getPackageName() + "/temp.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the screen is made anew while the camera app is open (the picker with it)
        info = launch(PersonalInfoActivity.class);
        // The camera result carries no data intent, so the new screen has to find the photo
        // through the uri it gave the camera; the next assertion checks the crop gets that uri.
        shadowOf(info).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        IntentForResult crop = next();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode);
        assertEquals(camera.intent.getParcelableExtra("output"), crop.intent.getData());

        // The cropped bitmap arrives in the "data" extra, and that is what gets uploaded.
        back(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        await(() -> !UserPrefs.getUser(info).getAvatar().isEmpty());
        String avatar = UserPrefs.getAvatar(info);
        assertEquals(avatar, UserPrefs.getUser(info).getAvatar());
        try (InputStream in = new URL(avatar).openStream()) {
            // The first two bytes read as one big-endian value; 0xFFD8 is the JPEG start-of-image
            // marker.
            assertEquals(0xFFD8, in.read() << 8 | in.read());
        }
        // the personal tab reloads it (RxBus 104)
        assertEquals(avatar, ReflectionHelpers.getField(main.findViewById(R.id.iv_activity_personal_avatar).getTag(), "model"));
        // the server keeps it: the next log-in brings it back
        UserPrefs.removeUser(info);
        // Both stores are cleared so the avatar after log-in can only come from the server.
        UserPrefs.clearUserInfo(info);
        login();
        assertEquals(avatar, UserPrefs.getAvatar(info));
    }

    @Test
    public void albumPickRoutesToCrop() {
        shadowOf(info.getApplication()).grantPermissions(STORAGE);
        choose(R.id.cancel);
        // Cancel closes the popup and starts nothing.
        assertNull(next());
        choose(R.id.choose_album);
        IntentForResult album = next();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(2, album.requestCode);
        // the user backs out of the album: nothing follows
        assertNull(back(album, Activity.RESULT_CANCELED, null));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        IntentForResult crop = back(album, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(3, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // a cancelled crop uploads nothing; without a network the user is told
        assertNull(back(crop, Activity.RESULT_CANCELED, null));
        assertNull(ShadowToast.getLatestToast());
        // With no active network, the upload stops at the no-connection toast.
        shadowOf(info.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        back(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap()));
        assertEquals(info.getString(R.string.connection_err_nowifi), lastToast());
    }

    @Test
    public void deniedPermissionToastsThenOffersSettings() {
        ShadowPackageManager pm = shadowOf(info.getPackageManager());
        // With a rationale due, choosing the album shows an explanation dialog first; confirm()
        // presses its positive button, which starts request 2.
        pm.setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(R.id.choose_album);
        AlertDialog rationale = confirm();
        assertEquals(2, next().requestCode);
        // A denial only toasts: the rationale dialog is still the latest, and no settings dialog
        // follows.
        info.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertEquals(info.getString(R.string.no_permission), lastToast());
        assertSame(rationale, ShadowDialog.getLatestDialog());

        pm.setShouldShowRequestPermissionRationale(STORAGE, false);
        // With the rationale turned off, a fresh screen asks straight away, and a denial then
        // shows a new dialog whose confirm opens app details with request 122.
        info = launch(PersonalInfoActivity.class);
        choose(R.id.take_photo);
        assertEquals(1, next().requestCode);
        info.onRequestPermissionsResult(1, PHOTO, new int[]{-1, -1});
        assertNotSame(rationale, confirm());
        IntentForResult open = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.intent.getAction());
        assertEquals(122, open.requestCode);
    }

    /** Back from a started screen; returns what the app starts next. */
    private IntentForResult back(IntentForResult from, int code, Intent data) {
        // Robolectric matches the intent to the request code it was started with.
        shadowOf(info).receiveResult(from.intent, code, data);
        return next();
    }

    private static AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        press(AlertDialog.BUTTON_POSITIVE);
        return dialog;
    }

    private IntentForResult next() {
        return shadowOf(info).getNextStartedActivityForResult();
    }

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888);
    }

    private void choose(int option) {
        // The popup must show after the tap and close on any option, including cancel; idle() then
        // runs whatever the option posted.
        info.findViewById(R.id.iv_personalinfo_avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(option).performClick();
        assertFalse(popup.isShowing());
        idle();
    }
}

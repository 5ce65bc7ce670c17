/*
 * Drives the update flow MainActivity starts when ApiServer.offerUpdate is set: an offer dialog, a
 * storage permission request with code 15, a download shown in a progress dialog, a match of the
 * downloaded archive's package and signature against the installed app, then an install intent.
 * setUp fixes the installed signature through ShadowPackageManager. Each test registers archive
 * info for the expected apk path, so the package manager's answer for that file comes from
 * archive(). Buttons are pressed through press(), and the download's outcome is awaited on the
 * main looper.
 */
package com.soltebex.njglyyBoneSurgery_patient.common;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.*;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.util.AppUpdater;
import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.*;

import java.io.File;

import apiserver.ApiServer;

/** The app update from MainActivity: update check, dialog, request 15, download, signature check, install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity main;
    private File apk;
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        server();
        mountSdCard();
        ApiServer.offerUpdate = true;
        main = launch(MainActivity.class);
        // Granted up front so most tests go from the offer straight to the download; the first
        // test denies it again to reach request 15.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        apk = new File(Environment.getExternalStorageDirectory(),
                "njglyyBoneSurgery/apk/" + main.getString(R.string.app_name) + "_2.0.0.apk");
        pm = shadowOf(main.getPackageManager());
        // archive() later gives the downloaded file either this same signature value or a
        // different one, to make the match pass or fail.
        pm.getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        // The app checks for an update once MainActivity is up; a dialog appearing means the offer
        // has arrived.
        await(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void signedPackageIsDownloadedAndInstalled() {
        AlertDialog offer = latest();
        assertEquals("最新版本\t2.0.0", ((TextView) offer.findViewById(R.id.checkv_title)).getText().toString());
        assertEquals("更新内容：\n1. 新增复诊提醒\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.descr_content)).getText().toString());
        archive(main.getPackageName(), "0a0b");
        // storage not yet allowed: request 15 to MainActivity, refused, then allowed
        shadowOf(main.getApplication()).denyPermissions(STORAGE);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(15, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drops the intent started with the permission request, so the install intent is the next
        // one popped later.
        nextStarted();
        // -1 is PERMISSION_DENIED; the offer dialog stays the latest one and nothing is
        // downloaded.
        main.onRequestPermissionsResult(15, STORAGE, new int[]{-1});
        assertSame(offer, latest());
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(15, STORAGE, new int[]{0});
        AlertDialog progress = latest();
        Intent[] install = new Intent[1];
        // A lambda can't assign a local, so the intent is captured through a one-element array;
        // each poll pops one started intent.
        await(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Progress reached 100 and the dialog was dismissed before the install started.
        assertEquals(100, ((NumberProgressBar) progress.findViewById(R.id.update_process)).getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void cardWithoutRoomForTheAppFolderDownloadsIntoAppFiles() throws Exception {
        File card = File.createTempFile("card", null);   // a file: no folder can be made in it
        ShadowEnvironment.setExternalStorageDirectory(card.toPath());
        // External storage is now a plain file, so the download is expected under the apk folder
        // in the app's files dir.
        apk = new File(main.getFilesDir(), "apk/" + main.getString(R.string.app_name) + "_2.0.0.apk");
        archive(main.getPackageName(), "0a0b");
        press(AlertDialog.BUTTON_POSITIVE);
        Intent[] install = new Intent[1];
        await(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(apk.exists());
    }

    @Test
    public void foreignPackagesAreRejectedAndDeleted() {
        // no package, this app signed by another key, another app
        for (String[] archive : new String[][]{null, {main.getPackageName(), "0c0d"}, {"com.other.app", "0a0b"}}) {
            // The first pass reuses setUp's offer with no archive info registered, so nothing is
            // reported for the file. Later passes register mismatching info and call checkVersion
            // to bring the offer back.
            if (archive != null) {
                archive(archive[0], archive[1]);
                AppUpdater.checkVersion(main, 0, "section", "1058");
                await(() -> latest().isShowing());
            }
            // Reset so the wait sees this pass's failure toast and not the previous pass's.
            ShadowToast.reset();
            press(AlertDialog.BUTTON_POSITIVE);
            await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
            // A rejected file is deleted and no install is started.
            assertFalse(apk.exists());
            assertNull(nextStarted());
        }
    }

    @Test
    public void cancelStopsTheDownload() {
        PausedExecutorService background = new PausedExecutorService();
        // Holds the AsyncTask's background work, so the cancel press lands before any download
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(background);
        press(AlertDialog.BUTTON_POSITIVE);
        AlertDialog progress = latest();
        // The second press hits the progress dialog's positive button.
        press(AlertDialog.BUTTON_POSITIVE);
        // The held work runs only after the cancel, to show that nothing is then written, toasted
        // or installed.
        background.runAll();
        idle();
        assertFalse(progress.isShowing());
        assertFalse(apk.exists());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void latestVersionToldOnlyWhenAsked() {
        // the user turns the offer down: nothing is asked or fetched
        press(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getLastRequestedPermission());
        ApiServer.offerUpdate = false;
        // This call toasts when nothing newer is offered.
        AppUpdater.checkVersion(main, 1, "section", "1058");
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("已是最新版本", lastToast());
        // offered, but not newer than the installed version
        ApiServer.offerUpdate = true;
        // Raising the installed versionCode makes the offered build no longer newer.
        pm.getInternalMutablePackageInfo(main.getPackageName()).versionCode = 100;
        AppUpdater.checkVersion(main, 1, "section", "1058");
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("已是最新版本", lastToast());
        assertFalse(latest().isShowing());
    }

    private void archive(String pkg, String signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.signatures = new Signature[]{new Signature(signature)};
        // Keyed by absolute path, so only the exact apk path gets this info; that is why the
        // second test reassigns apk before calling here.
        pm.setPackageArchiveInfo(apk.getAbsolutePath(), info);
    }

    private static AlertDialog latest() {
        // Null if no dialog was shown; a dialog that is not a v7 AlertDialog fails the cast.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}

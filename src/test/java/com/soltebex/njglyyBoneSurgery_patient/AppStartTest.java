/*
 * Robolectric check of app startup. It confirms the application class and the manifest's launcher
 * activity, then drives SplashActivity through its permission request with everything granted. It
 * advances the main looper one second, then launches the started MainActivity and inspects its
 * decor view. NATIVE graphics mode makes the final draw produce real pixels for the saved PNG.
 */
package com.soltebex.njglyyBoneSurgery_patient;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.soltebex.njglyyBoneSurgery_patient.main.activity.MainActivity;
import com.soltebex.njglyyBoneSurgery_patient.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, run the way Android runs it: CustomApplication, then the manifest's launcher
 * activity; the user allows the splash's permissions and the main screen opens after the splash.
 * Prints the main screen's texts and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startReachesMainScreen() throws Exception {
        server();
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Left all zeros, which equals PERMISSION_GRANTED, so the callback reports every
        // permission as allowed.
        int[] allowed = new int[asked.requestedPermissions.length];
        // Granted at the shadow level too, so later permission checks agree with the callback
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The callback is invoked directly, since no permission dialog appears under Robolectric.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, allowed);

        // One second of simulated main-looper time; a splash delay longer than this would leave it
        // unfinished and fail the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = launch(MainActivity.class, next);
        View screen = main.getWindow().getDecorView();
        String shown = texts(screen);
        System.out.println("Main screen shows:\n" + shown);
        // Checks only that the main page title appears somewhere among the view tree's texts.
        assertTrue(shown.contains(main.getString(R.string.activity_title_mainpage)));

        // Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative path resolved against the working directory; the target folder must already
        // exist for the stream to open.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}

/*
 * Runs the app's launch flow once outside a normal test run, printing each step and saving a PNG
 * of every screen reached. main runs the nested Run class through JUnitCore so Robolectric builds
 * the Android environment, prints any failures and exits with the outcome as its status.
 * Run.launch starts the server with Host.start, turns on Bluetooth LE and a MassagerDevice, then
 * opens ADActivity twice from the launcher intent: first through the privacy dialog, then through
 * the ad countdown, each ending in MainActivity.
 */
package com.fendarel.xzjs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fendarel.xzjs.device.MassagerDevice;
import com.fendarel.xzjs.server.Server;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user does, against the server stand-in:
 * mvn -B test-compile exec:java -Dexec.mainClass=com.fendarel.xzjs.Start
 * First launch: the privacy dialog, agree, the main menu. Next launch: the ad with its countdown, the main menu.
 * Each screen reached is saved to target/screens/.
 */
public class Start {
    public static void main(String[] args) {
        // Both properties are set before the runner starts so they apply to the Robolectric
        // environment it creates.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.out.println(result.wasSuccessful() ? "done" : "failed");
        // Robolectric's main thread is not a daemon: exec:java would wait for it forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Run {
        @Test
        public void launch() throws Exception {
            Server server = Host.start();
            System.out.println("server stand-in at http://" + server.host() + "/, host setting pointed at it");
            Context context = RuntimeEnvironment.getApplication();
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
            MassagerDevice.install();
            System.out.println("massager stand-in " + MassagerDevice.NAME + " switched on");
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            System.out.println("first launch: " + launcher.getComponent().getClassName());
            Activity ad = Robolectric.buildActivity(ADActivity.class, launcher).setup().get();
            Host.idleFor(300);
            // Consent is not stored yet on this first launch, so the latest dialog is taken as the
            // privacy dialog.
            Dialog privacy = ShadowDialog.getLatestDialog();
            save(privacy.getWindow().getDecorView(), "1-privacy.png");
            System.out.println("privacy dialog shown; agree");
            privacy.findViewById(R.id.tv_ok).performClick();
            main(ad, "2-main.png");

            System.out.println("next launch: ad from the server");
            ad = Robolectric.buildActivity(ADActivity.class, launcher).setup().get();
            // Half a second of looper time lets the ad request go out, then Host.idleFor(1500)
            // gives the reply and image time to arrive before the capture.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Host.idleFor(1500);
            save(ad.getWindow().getDecorView(), "3-ad.png");
            // Advances at most six seconds, one at a time, stopping as soon as the ad screen has
            // started another activity.
            for (int i = 0; i < 6 && shadowOf(ad).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            System.out.println("countdown over");
            main(ad, "4-main.png");
        }

        /** Starts the MainActivity that the activity opened and saves it once its banner has loaded. */
        private static void main(Activity from, String png) throws Exception {
            Intent next = shadowOf(from).getNextStartedActivity();
            System.out.println("opened " + next.getComponent().getClassName());
            // Builds MainActivity from the intent the previous screen started, then 2000 ms of
            // Host.idleFor gives the banner request time before the capture.
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Host.idleFor(2000);
            save(main.getWindow().getDecorView(), png);
        }

        private static void save(View root, String name) throws Exception {
            // Math.max(1, ...) keeps createBitmap valid when the view reports zero width or
            // height, in which case a 1-pixel image is saved.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            // Creates target/screens under the working directory when it is missing.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + dir + "/" + name + " " + root.getWidth() + "x" + root.getHeight());
        }
    }
}

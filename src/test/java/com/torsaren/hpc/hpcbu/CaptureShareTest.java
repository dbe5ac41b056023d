/*
 * Drives MainActivity's capture path under Robolectric. A proxy GL10 hands saveCaptureGl a fixed
 * frame, and the tests check four things: the JPEG written under Pictures/<package>, its
 * MediaStore insert, the share chooser that startIntenter builds, and the request flow of
 * reqPermissionForPhoto. mountStorage runs before each test so Pictures exists and storage reads
 * as mounted. startAndCapture then starts the activity, sizes its GL view to the frame and
 * captures. Which share apps are installed is set per test by registering ResolveInfo entries for
 * a text/plain ACTION_SEND intent.
 */
package com.torsaren.hpc.hpcbu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class CaptureShareTest {
    /**
     * Used both as the frame's width and height and as the GL view's layout size, and the saved
     * image is expected to be exactly SIZE by SIZE.
     */
    private static final int SIZE = 16;
    private File pictures;

    /** Storage as a device has it: mounted, with the public Pictures folder on it. */
    @Before
    public void mountStorage() {
        // Rooting the public directories at external storage makes the Pictures lookup below
        // resolve inside it; mkdirs makes the folder so each test starts with it present.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Mounted is the read-write state, so storage reads as writable to the capture code.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The device's GL: its frame, read bottom row first as RGBA, is red below and blue above. */
    private static GL10 frame() {
        // Every GL10 call other than glReadPixels returns null and does nothing, so only the pixel
        // read shapes the capture.
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glReadPixels")) {
                        // The seventh argument of glReadPixels(x, y, width, height, format, type,
                        // pixels) is the destination buffer; absolute puts leave its position
                        // untouched.
                        ByteBuffer pixels = (ByteBuffer) args[6];
                        for (int i = 0; i < SIZE * SIZE; i++) {
                            // With SIZE 16, pixels 0 to 127 are the first eight rows read, which
                            // are the bottom of a GL frame, and they are red; pixels 128 to 255
                            // are blue.
                            boolean lowerHalf = i < SIZE * SIZE / 2;
                            // Pixel i fills bytes 4i to 4i+3 as red, green, blue, alpha, with
                            // alpha always opaque.
                            pixels.put(4 * i, (byte) (lowerHalf ? 0xFF : 0)).put(4 * i + 1, (byte) 0)
                                    .put(4 * i + 2, (byte) (lowerHalf ? 0 : 0xFF)).put(4 * i + 3, (byte) 0xFF);
                        }
                    }
                    return null;
                });
    }

    private MainActivity startAndCapture(boolean storeGallery) {
        MainActivity activity = MainActivityTest.start();
        // Gives the GL view SIZE by SIZE bounds; the saved image's width and height are expected
        // to match them.
        activity.mGlSurfaceView.layout(0, 0, SIZE, SIZE);
        activity.saveCaptureGl(frame(), storeGallery);
        return activity;
    }

    /** An installed app that takes text shares. */
    private static void installShareApp(MainActivity activity, String app) {
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = app;
        share.activityInfo.name = app + ".Share";
        // The app is returned only for an intent equal to this ACTION_SEND with type text/plain.
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
    }

    @Test
    public void captureIsSavedUprightAsJpegAndAddedToGallery() throws Exception {
        MainActivity activity = startAndCapture(true);

        // Captures land in a Pictures subfolder named after the package.
        File[] saved = new File(pictures, activity.getPackageName()).listFiles();
        assertEquals(1, saved.length);
        // Expected name: capture_hpcb, at least five digits, then two underscore-separated
        // numbers, then .jpg.
        assertTrue(saved[0].getName(), saved[0].getName().matches("capture_hpcb\\d{5,}_\\d+_\\d+\\.jpg"));
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(SIZE, image.getWidth());
        assertEquals(SIZE, image.getHeight());
        // Rows 2 and 13 are sampled away from the seam in the middle and from the edges, and the
        // 200 and 60 thresholds allow for JPEG loss; blue on top proves the bottom-first GL rows
        // were flipped.
        int top = image.getPixel(SIZE / 2, 2);
        int bottom = image.getPixel(SIZE / 2, SIZE - 3);
        assertTrue(Integer.toHexString(top), Color.blue(top) > 200 && Color.red(top) < 60);
        assertTrue(Integer.toHexString(bottom), Color.red(bottom) > 200 && Color.blue(bottom) < 60);

        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        // The DATA column must be the saved file's absolute path.
        assertEquals(saved[0].getAbsolutePath(),
                inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    public void shareOffersTheCaptureToTwitterAndFacebookOnly() {
        MainActivity activity = startAndCapture(false);
        // Apps are installed one at a time, and the final list expects twitter before facebook,
        // the same order they are installed here.
        for (String app : new String[] {"com.example.mail", "com.twitter.android", "com.facebook.katana"}) {
            installShareApp(activity, app);
            if (app.equals("com.example.mail")) {
                // With no twitter or facebook app installed, no chooser is shown.
                activity.startIntenter();
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
        activity.startIntenter();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<Intent> targets = new ArrayList<>();
        // The chooser's main intent is taken first and its initial intents after it, so offered
        // lists the main target first.
        targets.add(chooser.getParcelableExtra(Intent.EXTRA_INTENT));
        for (Parcelable extra : chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)) {
            targets.add((Intent) extra);
        }
        List<String> offered = new ArrayList<>();
        for (Intent target : targets) {
            offered.add(target.getPackage());
            Uri stream = target.getParcelableExtra(Intent.EXTRA_STREAM);
            // Each target carries the capture as a content URI from the provider authority, not as
            // a file path.
            assertEquals("content", stream.getScheme());
            assertEquals("com.example.hpc.hpcbu.provider", stream.getAuthority());
        }
        // The mail app takes text shares too, yet it is not offered.
        assertEquals(List.of("com.twitter.android", "com.facebook.katana"), offered);
    }

    @Test
    public void failedCaptureIsNeitherAddedToGalleryNorShared() throws Exception {
        // A file holds the capture folder's name, so the JPEG can't be opened for writing.
        assertTrue(new File(pictures, "com.torsaren.hpc.hpcbu").createNewFile());
        MainActivity activity = startAndCapture(true);
        // With the folder blocked, capture writes nothing, so nothing is inserted into the
        // gallery.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        installShareApp(activity, "com.twitter.android");
        // Even with twitter installed, no chooser starts, because there is no saved capture to
        // share.
        activity.startIntenter();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void photoPermissionIsAskedUntilDeniedForGood() {
        MainActivity activity = MainActivityTest.start();
        activity.reqPermissionForPhoto();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // The first call requests WRITE_EXTERNAL_STORAGE alone.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, first.requestedPermissions);

        // After a plain denial the system asks for a rationale, and the app asks again.
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.reqPermissionForPhoto();
        ShadowActivity.PermissionsRequest second = shadowOf(activity).getLastRequestedPermission();
        // A different request object proves a new request was made, rather than the old one still
        // being recorded.
        assertNotSame(first, second);

        // Denied for good: no rationale, so the renderer shows its own popup instead.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        activity.reqPermissionForPhoto();
        // The same object shows that no request was made this time.
        assertSame(second, shadowOf(activity).getLastRequestedPermission());
        // start() cleared the log, so this popup call is everything the renderer received.
        assertEquals(List.of("popReqForPermmisionDeny()"), MainActivityTest.rendererCalls());
    }
}

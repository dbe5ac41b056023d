/*
 * Hosts an OpenGL game screen drawn by MyRenderer and connects it to Android services: banner and
 * rewarded-video ads, Firebase Remote Config and Analytics, screenshot saving and sharing, the
 * storage permission, store links and alarm-driven notifications. onCreate picks a localization id
 * from the device locale, builds a RelativeLayout with the GLSurfaceView and a bottom banner, and
 * hands assets, file path and locale to the renderer. The lifecycle methods forward pause, resume
 * and destroy to the view, the ads and the renderer. Single-finger touches go to the renderer's
 * actionDown/actionMove/actionUp, and two-finger pinch and rotate go to setGestureInfo. Public
 * methods such as saveCaptureGl, startIntenter, notireq and videoStart are entry points for other
 * code, and saveCaptureGl must run before startIntenter because it sets sharePath.
 */
package com.torsaren.hpc.hpcbu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.internal.view.ShowAdView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.mediation.nend.NendAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

public class MainActivity extends Activity implements RewardedVideoAdListener {


    static {
        // Loads the native library when the class is first used, before any native method such as
        // stringFromJNI can be called; System.loadLibrary throws UnsatisfiedLinkError if the
        // library cannot be found.
        System.loadLibrary("nativebb-lib");
    }

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    WindowManager windowManager;
    private RewardedVideoAd mRewardedVideoAd;


    MyRenderer mMyRenderer;
    GLSurfaceView mGlSurfaceView;
    private AdView mAdView;



    public Context mCon;
    /**
     * Request code passed with the storage permission request so that the result callback can tell
     * which request it answers.
     */
    private static int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 5;


    /**
     * Set in onCreate from the device language; it selects the captions used in startIntenter and
     * is passed to the renderer.
     */
    private boolean isJP = true;

    /**
     * Banner visibility flag: 1 shows the banner and any other value hides it, as applied by
     * setAdState.
     */
    private int mAdEn = 1;
    /**
     * Path of the last screenshot written by saveCaptureGl; it stays empty until the first
     * capture, so startIntenter finds no file before then.
     */
    private String sharePath="";
    /**
     * Static, so the value is shared by every instance of this activity and survives when the
     * activity is recreated.
     */
    private static float mScaleFactor = 1.f;
    /**
     * Scale factor of the most recent pinch event alone, not accumulated, and it is the value
     * passed to the renderer during a scale gesture.
     */
    private static float mLowScaleFactor = 1.f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and the no-title feature are set before the content view, because
        // requestWindowFeature throws once content has been added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The fetch completes asynchronously, so getRemoteCfgValue returns the bundled defaults
        // until a fetch has succeeded and been activated.
        remoteCfgFetch();


        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // The returned value is discarded.
        System.getProperty("os.arch");

        // Must exist before the first touch event, because onTouchEvent passes every event to this
        // detector first.
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
        // Makes the hardware volume keys change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Locale locale = Locale.getDefault();
        String strLang = locale.getLanguage();
        String strCountry = locale.getCountry();
        // Maps the locale to an id: Japanese 0, English 1, Chinese in China 2, Chinese in Taiwan,
        // Hong Kong or Macau 3, Korean 4, anything else 1. For example, zh with country SG matches
        // no branch and gets 1.
        int localizeid = 1;
        isJP = false;
        if (strLang.equals("ja")) {
            localizeid = 0;
            isJP = true;
        } else if (strLang.equals("en")) {
            localizeid = 1;
        } else if (strLang.equals("zh") && strCountry.equals("CN")) {
            localizeid = 2;
        } else if (strLang.equals("zh") && (strCountry.equals("TW") || strCountry.equals("HK") || strCountry.equals("MO"))) {
            localizeid = 3;
        } else if (strLang.equals("ko")) {
            localizeid = 4;
        } else {
            localizeid = 1;
        }

        RelativeLayout rl = new RelativeLayout(this);

        mGlSurfaceView = new GLSurfaceView(this);

        mMyRenderer = new MyRenderer(this);
        mMyRenderer.setLocalJP(isJP);
        mMyRenderer.setLocalizeId(localizeid);

        mMyRenderer.setFilePath(getFilesDir().toString());
        // Setting the renderer starts the GL thread, so the renderer's locale and file path are
        // set before this call.
        mGlSurfaceView.setRenderer(mMyRenderer);
        rl.addView(mGlSurfaceView);

        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rl.addView(mAdView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Replaces the layout set earlier with the built RelativeLayout, which holds the GL view
        // with the banner drawn over its bottom edge.
        setContentView(rl);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // The first rewarded video starts loading here; onRewardedVideoAdClosed loads the next one
        // after each showing.
        loadRewardedVideoAd();


        mMyRenderer.setAssetManager(getAssets());

        // Runs after the asset manager is set, so the renderer's setup can already read the
        // assets.
        mMyRenderer.onCreated();

        // A launch from a notification is handled once: the flag is cleared right away, so the
        // same check in onResume does not repeat it.
        if (Notifier.mLaunchFromNoti) {
            mMyRenderer.launchFroｍNotification(Notifier.mLaunchFromNoti_ID);
            Notifier.mLaunchFromNoti = false;
        }

        Log.e("#####HDEBUG", "onCreate fin");
        ShowAdView av = new ShowAdView(this);

    }
    private void remoteCfgFetch() {
        // Cache time in seconds; fetches within this period are served from the local cache.
        long cacheExpiration = 3600; // 1時間キャッシュする

        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {
                    // Fetched values become visible to getString only after activation; a failed
                    // fetch leaves the previously active values or the defaults in place.
                    mFirebaseRemoteConfig.activateFetched();//一旦有効化させる
                }

            }
        });


    }

    /**
     * Reads a Remote Config value and sends it to the renderer both as text and as a number before
     * returning the number. The value must be a decimal integer string, otherwise Integer.parseInt
     * throws NumberFormatException.
     */
    public int getRemoteCfgValue(String cfgname) {
        String retstr = mFirebaseRemoteConfig.getString(cfgname);
        int retnum = Integer.parseInt(retstr);

        mMyRenderer.setRemoteCfgResult(cfgname, retstr);
        mMyRenderer.setRemoteCfgResultNum(cfgname, retnum);

        Log.e("FFF remote request got", cfgname);
        return retnum;
    }


    /**
     * Asks for a rewarded video with extra settings for the nend mediation adapter, which is asked
     * for its video interstitial type; the result arrives through the RewardedVideoAdListener
     * methods below.
     */
    private void loadRewardedVideoAd() {
        Bundle bundle = new Bundle();
//NendAdapter is for nend
        bundle.putSerializable("key_interstitial_type", NendAdapter.InterstitialType.TYPE_VIDEO);

        AdRequest adRequest =
                new AdRequest.Builder().addNetworkExtrasBundle(NendAdapter.class, bundle).build();


        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000002", adRequest);
    }




    @Override
    protected void onResume() {
        super.onResume();
        Log.e("#####HDEBUG", "onResume call 332");
        Log.e("### SD", "SSData is OK");

        // Only checks whether a temporary capture file exists in external storage and logs the
        // result; nothing else depends on it.
        String status = Environment.getExternalStorageState();
        String filepath = Environment.getExternalStorageDirectory() + "/capture_hpcb_tmp.jpg";
        if (!status.equals(Environment.MEDIA_MOUNTED)) {

            Log.e("### SD", "media not mounted");

        } else {
            File file = new File(filepath);
            if (!file.exists()) {
                // ファイルが存在しない
                Log.e("### SD", "file does not exists");
            } else {
                Log.e("### SD", "Data is OK");
            }
        }

        // Resumes the GL view before the renderer, the reverse of the order used in onPause.
        mGlSurfaceView.onResume();
        mAdView.resume();
        mRewardedVideoAd.resume(this);
        mMyRenderer.onResume();

        if (Notifier.mLaunchFromNoti) {
            mMyRenderer.launchFroｍNotification(Notifier.mLaunchFromNoti_ID);
            Notifier.mLaunchFromNoti = false;
        }

        // Builds a PendingIntent with the same request code and Notifier component as notireq.
        // Extras are not part of PendingIntent matching, so cancel removes any notification alarm
        // still pending once the app is in front.
        Intent intent = new Intent(getApplicationContext(), Notifier.class);
        PendingIntent pending = PendingIntent.getBroadcast(
                getApplicationContext(), 0, intent, 0);
        // アラームを解除する
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.cancel(pending);
        Log.e("#####HDEBUG", "onResume fin");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The renderer is paused before the GL view stops its thread.
        mMyRenderer.onPause();
        mGlSurfaceView.onPause();
        mAdView.pause();
        mRewardedVideoAd.pause(this);
    }

    @Override
    protected void onDestroy() {
        // The renderer is told first, while the activity and its views are still intact.
        mMyRenderer.onDestory();
        super.onDestroy();
        mAdView.destroy();
        mRewardedVideoAd.destroy(this);
    }

    /**
     * Folder named after the package inside the shared public Pictures directory; screenshots are
     * written here.
     */
    private File dir() {
        return new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                ),getPackageName()
        );
    }

    /**
     * Stores the state even when the banner view does not exist yet.
     */
    public void setAdState(int state) {
        mAdEn = state;
        if (mAdView != null) {
            if (mAdEn == 1) {
                mAdView.setVisibility(View.VISIBLE);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Implemented in the native library loaded by the static block.
     */
    public native String stringFromJNI();


    /**
     * Reads the current GL frame into a Bitmap and must be called on the GL thread with the active
     * GL10 context. The buffer holds width times height pixels at 4 bytes each in RGBA.
     */
    Bitmap captureBitmap(GL10 gl) {
        final int width  = mGlSurfaceView.getWidth();
        final int height = mGlSurfaceView.getHeight();
        final int screenshotSize = width * height;
        ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenshotSize];
        // Each group of 4 RGBA bytes is read as one native-order int; on a little-endian device
        // this gives 0xAABBGGRR, so setPixels, which expects ARGB, sees red and blue swapped.
        bb.asIntBuffer().get(pixelsBuffer);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // glReadPixels returns rows from bottom to top, so starting at the last row (offset
        // screenshotSize-width) with stride -width flips the image upright.
        bitmap.setPixels(pixelsBuffer, screenshotSize-width, -width, 0, 0, width, height);

        short sBuffer[] = new short[screenshotSize];
        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
        bitmap.copyPixelsToBuffer(sb);

        //Making created bitmap (from OpenGL points) compatible with Android bitmap
        for (int i = 0; i < screenshotSize; ++i) {
            short v = sBuffer[i];
            sBuffer[i]  = (short) (v & 0x7E0 | (v & 0xF800) >> 11 | (v & 0x1f) << 11);
        }
        // copyPixelsToBuffer moved the buffer's position to its end, so it is rewound before the
        // pixels are written back.
        sb.rewind();
        bitmap.copyPixelsFromBuffer(sb);
        return bitmap;
    }



    @TargetApi(Build.VERSION_CODES.N)
    public void startIntenter() {
        // Relies on saveCaptureGl having set sharePath to the last saved capture; without that
        // file, nothing is shared.
        File file = new File(sharePath);
        if (!file.exists()) return;

        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(
                this,
                "com.example.hpc.hpcbu.provider",
                file);

        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Lists the apps that accept a text share; only those whose package name contains one of
        // the two substrings below become targets.
        List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(shareIntent, 0);

        if (!resInfos.isEmpty()) {

            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);
                if (packageName.contains("twitter") || packageName.contains("facebook")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Each kept target gets its own explicit intent carrying the image stream, so
                    // the chooser offers only these apps.
                    intent.setType("image/jpg");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //nougat
                        intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    } else {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                    // Only the targets matching the first substring also get the hashtag text, in
                    // Japanese or English according to isJP.
                    if (packageName.contains("twitter")) {
                        if (isJP) {
                            intent.putExtra(Intent.EXTRA_TEXT, "  ＃シュール水槽");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "シュール水槽");
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, "#WeirdAquarium");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "WeirdAquarium");
                        }
                    }

                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }

            if (!targetShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                String chooserTitle = "Select App";
                if (isJP) chooserTitle = "アプリを選択してください。";
                // The first target becomes the chooser's main intent and the rest are added as
                // initial intents; when no app matches, no chooser is shown.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), chooserTitle);
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            }



        }
    }


    /**
     * Asks for write access to external storage, which screenshot saving needs. If the user has
     * declined once, the system request is shown again, together with the rationale case.
     * Otherwise a stored first-time flag lets the request run once, and later calls make the
     * renderer show its own message instead.
     */
    public void reqPermissionForPhoto() {
        //Check whether the permission is already granted or not.
        mCon = this;
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (status != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //callback onRequestPermissionsResult
                String[] ps = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(ps, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                SharedPreferences data = getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                // The isFirstTime value in the DataSave preferences starts at 1 and is set to 2
                // before the first request, so the request in this branch happens at most once per
                // install.
                int level = data.getInt("isFirstTime", 1);
                if (level == 1) {
                    SharedPreferences.Editor editor = data.edit();
                    editor.putInt("isFirstTime", 2);
                    editor.apply();

                    //callback onRequestPermissionsResult
                    String[] ps = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions(ps, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    //1度許可しないを選択した場合、２回目以降はこちらを実行する
                    mMyRenderer.popReqForPermmisionDeny();
                }
            }
        }
    }

    /**
     * Reads the current GL frame, writes it as a JPEG into the Pictures folder from dir(), and
     * when storeGyarary is true registers it with the MediaStore. Must run on the GL thread,
     * because captureBitmap reads pixels through gl.
     */
    public void saveCaptureGl(GL10 gl, boolean storeGyarary) {

        Log.e("### SD", "saveCaptureGlK");
        Bitmap bitmap = captureBitmap(gl);

        FileOutputStream out = null;
        String path_capture = dir() + "/capture_hpcb_tmp.jpg";

        Calendar calendar = Calendar.getInstance();
        int calyear = calendar.get(Calendar.YEAR);
        int calmonth = calendar.get(Calendar.MONTH);
        int calday = calendar.get(Calendar.DAY_OF_MONTH);
        int calhour = calendar.get(Calendar.HOUR_OF_DAY);
        int calmin = calendar.get(Calendar.MINUTE);
        int calsec = calendar.get(Calendar.SECOND);

        // The name joins year, zero-based month, day, hour, minute and second, with no zero
        // padding; sharePath is set before writing, so startIntenter later opens this same file.
        sharePath = dir() + "/capture_hpcb" + calyear
                + calmonth + "_"
                + calday + "_"
                + calhour
                + calmin
                + calsec + ".jpg";
        File captureFile = new File(sharePath);
        // Creates only the last folder level; the public Pictures directory is expected to exist
        // already.
        captureFile.getParentFile().mkdir();
        Log.e("### SD", "media store");



        try {
            // false truncates any file that already has the same name.
            out = new FileOutputStream(captureFile, false);

            // Quality 100. If opening or writing fails, the partial file is deleted and neither
            // added to the gallery nor shared.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("JPEG not written");
            }
            out.flush();
            Log.e("### SD", "media store OK");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("### SD", e.toString());
            captureFile.delete();
            return;
        } finally {
            if (out != null) {
                // Output streamを閉じる
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            Log.e("### SD", "EEE");
        }
        // Adds a MediaStore row pointing at the saved file so gallery apps list it; any failure
        // here is printed and ignored, and the file stays on disk.
        if (storeGyarary) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.MediaColumns.DATA, captureFile.getAbsolutePath());

                getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Returns the angle of the line from A to B in radians, in the range -π/2 to π/2. atan gives
     * the same value for opposite directions. With A(0,0) and B(10,-10), atan(-1) is about -0.785,
     * and the sign flip gives 0.785, so a line rising to the right on screen, where y grows
     * downward, is positive.
     */
    public float angleWithPoint(float Ax, float Ay, float Bx, float By){
        float axis_X = Bx - Ax;
        float axis_Y = By - Ay;
        float angle = -1
                * (float) Math.atan(axis_Y / axis_X);
        return angle;
    }

    /**
     * タッチ時の座標を保持
     */
    private float mPoint1st_x = 0;
    private float mPoint1st_Y = 0;
    private float mPoint2nd_x = 0;
    private float mPoint2nd_Y = 0;
    /**
     * Pointer id that marks that no finger is tracked; findPointerIndex also returns -1 for an
     * unknown id, which the move handling relies on.
     */
    private static int INVALID_POINTER_ID = -1;
    private int mActivePointerId = INVALID_POINTER_ID;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mLastGestureX;
    private float mLastGestureY;
    private float mPosX;
    private float mPosY;
    private ScaleGestureDetector mScaleDetector;
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(motionEvent);

        float x = motionEvent.getX();
        float y = motionEvent.getY();

        final int action = motionEvent.getAction();
        int pointerCount = motionEvent.getPointerCount();
        float rotation = 0.f;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // The first finger down becomes the tracked pointer whose moves are sent to the
                // renderer.
                mActivePointerId = motionEvent.getPointerId(0);

                if (!mScaleDetector.isInProgress()) {
                    // Only move if the ScaleGestureDetector isn't processing a gesture.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    if (pointerCount >= 2) {
                        mPoint1st_x = x;
                        mPoint1st_Y = y;
                        mPoint2nd_x = motionEvent.getX(1);
                        mPoint2nd_Y = motionEvent.getY(1);
                    }


                    mMyRenderer.actionDown(x, y);
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (pointerCount >= 2) {
                    // The rotation is the change in angle of the line between the two fingers
                    // since the last event. For example, angles of 0.10 before and 0.25 now give
                    // 0.15 radians. The stored points are then updated, so each move reports only
                    // its own step.
                    float angleP = angleWithPoint(mPoint1st_x, mPoint1st_Y, mPoint2nd_x, mPoint2nd_Y);
                    float angleE = angleWithPoint(motionEvent.getX(), motionEvent.getY(), motionEvent.getX(1), motionEvent.getY(1));
                    rotation = angleE - angleP;

                    mPoint1st_x = motionEvent.getX();
                    mPoint1st_Y = motionEvent.getY();
                    mPoint2nd_x = motionEvent.getX(1);
                    mPoint2nd_Y = motionEvent.getY(1);
                }




                // Only move if the ScaleGestureDetector isn't processing a gesture.
                if (mScaleDetector.isInProgress()) {
                    final float gx = mScaleDetector.getFocusX();
                    final float gy = mScaleDetector.getFocusY();
                    final float gdx = gx - mLastGestureX;
                    final float gdy = gy - mLastGestureY;
                    mPosX += gdx;
                    mPosY += gdy;
                    mLastGestureX = gx;
                    mLastGestureY = gy;
                    mMyRenderer.setGestureInfo(mLowScaleFactor, gdx, gdy, rotation);

                } else {
                    final int pointerIndex = motionEvent.findPointerIndex(
                            mActivePointerId);
                    // findPointerIndex returns -1 when the tracked finger is not in this event,
                    // and the move is then ignored.
                    if (pointerIndex != INVALID_POINTER_ID) {
                        final float pointerX = motionEvent.getX(pointerIndex);
                        final float pointerY = motionEvent.getY(pointerIndex);

                        mMyRenderer.actionMove(pointerX, pointerY);

                        final float dx = pointerX - mLastTouchX;
                        final float dy = pointerY - mLastTouchY;

                        mPosX += dx;
                        mPosY += dy;
                        mLastTouchX = pointerX;
                        mLastTouchY = pointerY;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP:
                // Lifting the last finger ends tracking, and the renderer gets the release
                // position.
                mActivePointerId = INVALID_POINTER_ID;
                mMyRenderer.actionUp(x, y);

                break;
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Takes the index of the finger that went up from the action bits.
                final int pointerIndex = (motionEvent.getAction() &
                        MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

                final int pointerId = motionEvent.getPointerId(pointerIndex);

                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = motionEvent.getX(newPointerIndex);
                    mLastTouchY = motionEvent.getY(newPointerIndex);
                    mActivePointerId = motionEvent.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        // Always reports the event as handled.
        return true;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {

            mLowScaleFactor = scaleGestureDetector.getScaleFactor();
            mScaleFactor /= scaleGestureDetector.getScaleFactor();

            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    // When the renderer handles the back key, false is returned without calling
                    // super, so the default back handling, which would close the activity, does
                    // not run.
                    if (mMyRenderer.pushedBackKey()) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);

    }

    /**
     * Logs a SELECT_CONTENT event with the same string as item id, item name and content type.
     */
    public void setAnalysticInfo(String s) {

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, s);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, s);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, s);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

    }


    private boolean mIsAdVideoLoaded = false;
    /**
     * Reads isLoaded and caches the result in mIsAdVideoLoaded, which isAdVideoReady returns.
     */
    public boolean __isAdVideoReady() {
        mIsAdVideoLoaded = mRewardedVideoAd.isLoaded();
        return mIsAdVideoLoaded;
    }
    public void __videoStart() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * Posts the show request to the UI thread when called from another thread, such as the GL
     * thread; when called on the main thread it does nothing.
     */
    public void videoStart() {
        Log.e("####VID_DEBUG", "videoStart");

        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    __videoStart();
                }
            });
        }
    }
    /**
     * Opens the store page through a market: URI; startActivity throws ActivityNotFoundException
     * when no app handles that scheme.
     */
    public void openReviewReq() {
        Log.e("####REVIEW", "openReviewReq");
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.hpc.hpcbu"));
        startActivity(intent);

    }

    /**
     * 1 and 2 select one of two store pages; any other number does nothing.
     */
    public void openAppURL(int num) {
        Log.e("####openAppURL", "openAppURL");
        if (num == 1) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.hpc.hpcb"));
            startActivity(intent);

        } else if (num == 2) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=hpca.src"));
            startActivity(intent);
        }
    }


    /**
     * From another thread it queues a fresh check on the UI thread and returns at once, so the
     * value returned is the one cached by the previous check, not this one.
     */
    public boolean isAdVideoReady() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    __isAdVideoReady();
                }
            });

        }

        return mIsAdVideoLoaded;
    }




    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward is passed to the renderer through videoRewarded, and the reward's type and
        // amount are not read.
        mMyRenderer.videoRewarded();
        Log.e("####VID_DEBUG", "onRewarded");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.e("####VID_DEBUG", "onRewardedVideoCompleted");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.e("####VID_DEBUG", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Log.e("####VID_DEBUG", "onRewardedVideoAdClosed");

        // Loads the next video right after one is closed, so one can be ready for the next
        // request.
        mMyRenderer.videoViewClosed();
        loadRewardedVideoAd();

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.e("####VID_DEBUG", "onRewardedVideoAdFailedToLoad" + i);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e("####VID_DEBUG", "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e("####VID_DEBUG", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e("####VID_DEBUG", "onRewardedVideoStarted");
    }
    
    /**
     * Extra keys under which notireq stores the notification id and text for Notifier.
     */
    public static String NOTIFICATION_ID = "notificationId";
    public static String NOTIFICATION_DESC = "notificationDesc";

    /**
     * Schedules a Notifier broadcast reqsec seconds from now, waking the device at that wall-clock
     * time. Every call uses request code 0 with FLAG_UPDATE_CURRENT, so a new call replaces both
     * the extras and the time of any alarm still pending, and only one is pending at a time.
     * onResume cancels it.
     */
    public void notireq(int reqsec, int reqId, String descri) {
        Calendar triggerTime = Calendar.getInstance();

        // Schedule the notification reqsec seconds from now
        triggerTime.add(Calendar.SECOND, reqsec);



        Intent intent = new Intent(this,Notifier.class);
        intent.putExtra(NOTIFICATION_ID, reqId);
        intent.putExtra(NOTIFICATION_DESC, descri);
        PendingIntent sender = PendingIntent.getBroadcast(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), sender);
        Log.e("####NOTIFICATION", "send notid = " + reqId + "  sec=%d " + reqsec);


    }

}

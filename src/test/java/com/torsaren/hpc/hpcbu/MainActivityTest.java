/*
 * Exercises MainActivity under Robolectric by reading the renderer's calls from the log entries
 * under the tag MyRenderer, and what the activity started from the shadow activity. start() runs
 * the full create-start-resume setup and then clears the log, so each test sees only the calls its
 * own steps cause. Tests that check startup itself build the activity without start().
 * onEngineThread imitates the engine calling in from a background thread. The tests cover startup
 * wiring, locale choice, touch and pinch forwarding, the back key, lifecycle, ads, analytics,
 * store links and the native call.
 */
package com.torsaren.hpc.hpcbu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.zenbevio.process.ProcessController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** What reached the engine stand-in, which logs each call under the tag MyRenderer. */
    static List<String> rendererCalls() {
        List<String> calls = new ArrayList<>();
        // Messages come back in the order they were logged, so tests can compare exact sequences.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyRenderer")) calls.add(item.msg);
        return calls;
    }

    static MainActivity start() {
        // setup() creates, starts and resumes the activity and makes it visible, so every startup
        // call happens before the log is cleared.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLog.clear();
        return activity;
    }

    private static ViewGroup root(MainActivity activity) {
        // The content frame's first child is the activity's own layout, and tests index into it:
        // child 0 is the GL view and child 1 is the banner.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs what the engine calls from its own thread, then lets the main thread catch up. */
    private static void onEngineThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        // join waits for the call to finish, and idle then runs whatever it posted to the main
        // looper.
        thread.join();
        shadowOf(getMainLooper()).idle();
    }

    private static MotionEvent touch(int action, int firstId, float... xy) {
        // xy holds one x, y pair per pointer, and pointer ids count up from firstId.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Arguments after the coordinates are meta state, button state, x and y precision 1,
        // device id, edge flags, source and flags, all zero.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void startSetsUpWindowViewsAdsAndRenderer() {
        ShadowLog.clear();
        // Only create() runs, so these are the startup calls with no resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(root(activity).getChildAt(0) instanceof GLSurfaceView);
        assertTrue(root(activity).getChildAt(1) instanceof AdView);
        assertTrue(activity.__isAdVideoReady());
        // The order is locale first, then the files path, then the asset manager, and finally
        // onCreated.
        assertEquals(List.of("setLocalJP(false)", "setLocalizeId(1)",
                "setFilePath(" + activity.getFilesDir() + ")", "setAssetManager(true)", "onCreated()"),
                rendererCalls());
    }

    @Test
    public void localeChoosesTheRendererLanguage() {
        // Each row is language, country, expected localize id and expected setLocalJP flag: only
        // ja-JP is true, zh-CN gives 2, zh-HK gives 3, ko-KR gives 4, and zh-SG, en-GB and fr-FR
        // all give 1.
        Object[][] cases = {
                {"ja", "JP", 0, true}, {"en", "GB", 1, false}, {"zh", "CN", 2, false},
                {"zh", "HK", 3, false}, {"zh", "SG", 1, false}, {"ko", "KR", 4, false},
                {"fr", "FR", 1, false},
        };
        for (Object[] c : cases) {
            Locale.setDefault(new Locale((String) c[0], (String) c[1]));
            ShadowLog.clear();
            Robolectric.buildActivity(MainActivity.class).create();
            List<String> calls = rendererCalls();
            assertEquals(c[0] + "-" + c[1], "setLocalJP(" + c[3] + ")", calls.get(0));
            assertEquals(c[0] + "-" + c[1], "setLocalizeId(" + c[2] + ")", calls.get(1));
        }
    }

    @Test
    public void touchPinchAndPointerHandOverReachTheRenderer() {
        MainActivity activity = start();
        // A single pointer's down, move and up are forwarded with their raw coordinates.
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10, 20));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 15, 25));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 0, 15, 25));
        assertEquals(List.of("actionDown(10.0, 20.0)", "actionMove(15.0, 25.0)", "actionUp(15.0, 25.0)"),
                rendererCalls());

        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 100, 100));
        // Pointer index 1 is shifted into the action bits, so a second finger lands at (200, 100).
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 100, 100, 200, 100));
        // This move sets the baseline: span 200 and focus (150, 100).
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 50, 100, 250, 100));
        // Clearing here drops whatever the baseline move sent, so only the pinch step is compared.
        ShadowLog.clear();
        // The span grows from 200 to 300 while the focus moves by (10, 10) and the line stays level.
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 10, 110, 310, 110));
        // 1.5 is 300 divided by 200, the focus moves from (150, 100) to (160, 110), and the last
        // value is 0.0 because both points stay on one level line.
        assertEquals(List.of("setGestureInfo(1.5, 10.0, 10.0, 0.0)"), rendererCalls());

        // Lifting the active pointer 0 hands the drag to pointer 1.
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 10, 110, 310, 110));
        ShadowLog.clear();
        // Once pointer 1 holds the drag, its lone move is forwarded as a plain actionMove at its
        // raw coordinates.
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, 320, 120));
        assertEquals(List.of("actionMove(320.0, 120.0)"), rendererCalls());
    }

    @Test
    public void backKeyIsKeptOnlyWhenTheRendererTakesIt() {
        MainActivity activity = start();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down and an up produce a single pushedBackKey call.
        assertEquals(List.of("pushedBackKey()"), rendererCalls());
        // With the default renderer, the activity finishes.
        assertTrue(activity.isFinishing());

        MainActivity kept = start();
        // Replacing the renderer field after start lets the override decide; returning true keeps
        // the activity open.
        kept.mMyRenderer = new MyRenderer(kept) {
            @Override
            public boolean pushedBackKey() {
                return true;
            }
        };
        kept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        kept.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(kept.isFinishing());
    }

    @Test
    public void lifecycleReachesTheRenderer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLog.clear();
        // stop gives no renderer call; destroy gives onDestory().
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("onPause()", "onResume()", "onPause()", "onDestory()"), rendererCalls());
    }

    @Test
    public void processControllerInitHasNoEffect() {
        MainActivity activity = start();
        ProcessController.init(activity);
        assertFalse(activity.isFinishing());
        // init neither finishes the activity nor reaches the renderer.
        assertEquals(List.of(), rendererCalls());
    }

    @Test
    public void adStateShowsOrHidesTheBanner() {
        MainActivity activity = start();
        View banner = root(activity).getChildAt(1);
        // 0 and 2 hide the banner and 1 shows it.
        activity.setAdState(0);
        assertEquals(View.GONE, banner.getVisibility());
        activity.setAdState(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.setAdState(2);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rewardedVideoPlaysFromTheEngineThreadAndReloads() throws Exception {
        MainActivity activity = start();
        // An array lets the lambdas write their results out of the engine thread.
        boolean[] ready = new boolean[2];
        onEngineThread(() -> ready[0] = activity.isAdVideoReady());
        onEngineThread(() -> ready[1] = activity.isAdVideoReady());
        // The first call returns the value cached before its refresh ran on the main thread.
        assertFalse(ready[0]);
        assertTrue(ready[1]);

        activity.videoStart();
        // From the main thread, nothing reaches the renderer even after idling.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(), rendererCalls());

        onEngineThread(activity::videoStart);
        // Called from the engine thread, the reward and the close reach the renderer in that
        // order.
        assertEquals(List.of("videoRewarded()", "videoViewClosed()"), rendererCalls());
        // The video is ready again afterwards.
        assertTrue(activity.__isAdVideoReady());
    }

    @Test
    public void analyticsLogsOneSelectContentEvent() {
        MainActivity activity = start();
        activity.setAnalysticInfo("shop");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        assertEquals(1, events.size());
        // Parameter names appear sorted, and all three carry the given string.
        assertEquals("select_content {content_type=shop, item_id=shop, item_name=shop}", events.get(0).msg);
    }

    private static void assertOpened(MainActivity activity, String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + id, intent.getDataString());
    }

    @Test
    public void storeLinksOpenMarketPages() {
        MainActivity activity = start();
        activity.openReviewReq();
        assertOpened(activity, "com.example.hpc.hpcbu");
        // Ids 1 and 2 map to store pages, while 3 starts nothing.
        activity.openAppURL(1);
        assertOpened(activity, "com.example.hpc.hpcb");
        activity.openAppURL(2);
        assertOpened(activity, "hpca.src");
        activity.openAppURL(3);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nativeLibraryAnswers() {
        assertEquals("nativebb-lib stand-in", start().stringFromJNI());
    }
}

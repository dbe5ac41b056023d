// Stand-in for the game engine, which is not rebuilt here. It clears each frame and logs every
// call MainActivity makes, with its arguments, under the tag "MyRenderer".
package com.torsaren.hpc.hpcbu;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The constructor keeps no reference to the activity and no method stores state, so calls may come
 * in any order. A surface change only sets the viewport to the full new size. setAssetManager logs
 * only whether its argument is non-null.
 */
public class MyRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "MyRenderer";

    public MyRenderer(MainActivity activity) {
    }

    private static void log(String call) {
        Log.i(TAG, call);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
    }

    public void setLocalJP(boolean isJP) { log("setLocalJP(" + isJP + ")"); }

    public void setLocalizeId(int id) { log("setLocalizeId(" + id + ")"); }

    public void setFilePath(String path) { log("setFilePath(" + path + ")"); }

    public void setAssetManager(AssetManager assets) { log("setAssetManager(" + (assets != null) + ")"); }

    public void onCreated() { log("onCreated()"); }

    public void onResume() { log("onResume()"); }

    public void onPause() { log("onPause()"); }

    public void onDestory() { log("onDestory()"); }

    public void launchFroｍNotification(int id) { log("launchFroｍNotification(" + id + ")"); }

    public void setRemoteCfgResult(String name, String value) { log("setRemoteCfgResult(" + name + ", " + value + ")"); }

    public void setRemoteCfgResultNum(String name, int value) { log("setRemoteCfgResultNum(" + name + ", " + value + ")"); }

    public void actionDown(float x, float y) { log("actionDown(" + x + ", " + y + ")"); }

    public void actionMove(float x, float y) { log("actionMove(" + x + ", " + y + ")"); }

    public void actionUp(float x, float y) { log("actionUp(" + x + ", " + y + ")"); }

    public void setGestureInfo(float scale, float dx, float dy, float rotation) {
        log("setGestureInfo(" + scale + ", " + dx + ", " + dy + ", " + rotation + ")");
    }

    /** The stand-in has no screen of its own to close, so Back is never taken. */
    public boolean pushedBackKey() {
        log("pushedBackKey()");
        return false;
    }

    public void popReqForPermmisionDeny() { log("popReqForPermmisionDeny()"); }

    public void videoRewarded() { log("videoRewarded()"); }

    public void videoViewClosed() { log("videoViewClosed()"); }
}

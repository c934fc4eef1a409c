package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Cocos2d-x's activity, which can't be had here: only the members that the game's
 * code calls. The GL thread is one thread of its own that runs the queued runnables in order.
 */
public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "GLThread");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Unlike Cocos2d-x, which queues onto the GL view's render thread, this runs on a separate
     * executor.
     */
    public void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }
}

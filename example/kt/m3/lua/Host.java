package kt.m3.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nordevik.server.SdkServer;
import com.nordevik.views.activitys.ContainerActivity;

import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;

/**
 * The Android host's part under Robolectric, for the example and the tests: starts the game, runs
 * the main looper while waiting, and launches the screens that the game and the SDK start.
 */
public class Host {
    public static AppActivity startGame() throws Exception {
        SdkServer.start();
        Cocos2dxLuaJavaBridge.received.clear();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        await(() -> sjSDKInitDone());
        return game;
    }

    private static boolean sjSDKInitDone() {
        return com.sjjh.juhesdk.JuHeSdk.getInstance() != null;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first string that Lua received starting with prefix. */
    public static String lua(String prefix) {
        String[] found = new String[1];
        await(() -> {
            for (String call : Cocos2dxLuaJavaBridge.received) {
                if (call.startsWith(prefix)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Launches the SDK screen that activity started last, as Android would. */
    public static ContainerActivity launchScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }
}

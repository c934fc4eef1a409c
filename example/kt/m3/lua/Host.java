package kt.m3.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.nordevik.server.SdkServer;
import com.nordevik.views.activitys.ContainerActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The Android host's part under Robolectric, for the example and the tests: starts the game, runs
 * the main looper while waiting, and launches the screens that the game and the SDK start.
 */
public class Host {
    /**
     * Read by reflection so startGame can wait on sjSDK's private init flag.
     */
    private static Field initSuccess;

    /** Starts the server stand-in and builds the game, not yet created. */
    public static ActivityController<AppActivity> buildGame() throws Exception {
        // Clears the static state left by a previous game. Otherwise old Lua strings or reports
        // would satisfy the next await, and the init flag would already read true.
        SdkServer.start();
        Cocos2dxLuaJavaBridge.received.clear();
        SdkServer.reports.clear();
        initSuccess = sjSDK.class.getDeclaredField("initSuccess");
        initSuccess.setAccessible(true);
        initSuccess.set(null, false);
        return Robolectric.buildActivity(AppActivity.class);
    }

    /** Starts the game and waits until sjSDK's init has succeeded. */
    public static AppActivity startGame() throws Exception {
        // setup() runs the create, start and resume steps. The await then idles the looper until
        // init has finished.
        AppActivity game = buildGame().setup().get();
        await(() -> {
            try {
                return initSuccess.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return game;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall-clock time. A condition that already holds returns
        // before any idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Results posted from background threads only run when the main looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background requests time to finish between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs main-thread tasks posted by the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the first string that Lua received starting with prefix. */
    public static String lua(String prefix) {
        // A one-element array, because the lambda can only capture effectively final locals.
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
        // Returns the earliest match in arrival order, even one left by an earlier step.
        return found[0];
    }

    /** Finds a view of the activity by its resource name. */
    public static View view(Activity activity, String name) {
        // getIdentifier returns 0 when no id has this name.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Logs in through the account tab of the login screen, as a player would; returns what Lua received. */
    public static String login(Activity game, int listener, String name, String password) {
        // Starts the login screen, which launchScreen then takes from the game.
        sjSDK.sdkLogin(listener);
        ContainerActivity screen = launchScreen(game);
        ((EditText) view(screen, "nordevik_normal_login_et_username")).setText(name);
        ((EditText) view(screen, "nordevik_normal_login_et_password")).setText(password);
        view(screen, "nordevik_normal_login_btn_login").performClick();
        // For example, listener 1 waits for the first string starting with "1:".
        return lua(listener + ":");
    }

    /** Launches the SDK screen that activity started last, as Android would. */
    public static ContainerActivity launchScreen(Activity activity) {
        // getNextStartedActivity consumes the intent, so repeated calls launch screens in the
        // order they were started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not launch started activities itself, so the screen is built from the
        // recorded intent.
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }
}

/*
 * Robolectric tests that start the game activity through Host and check where device events and
 * analytics end up: broadcasts and keyboard heights as calls into Lua, which Cocos2dxLuaJavaBridge
 * records as "function:argument" strings; Umeng calls as entries in the shadow log; heartbeats as
 * "heart" reports on SdkServer. The two nested shadows replace Umeng's static methods, so each
 * analytics call becomes one string in a shared list. Much of this state lives in static fields,
 * so tests clear the fields they rely on and look for particular entries.
 */
package kt.m3.lua;

import static kt.m3.lua.Host.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.nordevik.server.SdkServer;
import com.nordevik.tools.HYGameWebApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppActivityTest.ShadowMobclickAgent.class, AppActivityTest.ShadowUMConfigure.class })
public class AppActivityTest {

    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Both shadows write to this list and it is never cleared. It is copy-on-write so the test
         * thread can scan it while code on other threads appends.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void onResume(Context context) {
            calls.add("onResume");
        }

        @Implementation
        protected static void onPause(Context context) {
            calls.add("onPause");
        }

        @Implementation
        protected static void onEventObject(Context context, String id, Map<String, Object> map) {
            // Records the event id followed by the map's toString. For example, id "buy" with item
            // gem and count 2 gives buy{item=gem, count=2}. The key order comes from the map,
            // which is why the test below accepts both orders.
            calls.add(id + map);
        }
    }

    @Implements(UMConfigure.class)
    public static class ShadowUMConfigure {
        @Implementation
        protected static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
            ShadowMobclickAgent.calls.add("init " + channel);
        }
    }

    @Test
    public void connectivityBroadcastReachesLua() throws Exception {
        AppActivity game = Host.startGame();
        // M3 keeps the filter in a static field, and clearing it lets the start call below begin
        // afresh in this test.
        M3.sNetFilter = null;
        M3.startFilterConnectivityAction();
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // There is no assert of its own: the test passes when lua finds a call beginning with this
        // dispatch text.
        lua("DISPATCH_GLOBAL_EVENT:{\"evt\":\"CONNECTIVITY_ACTION\"}");
    }

    @Test
    public void batteryBroadcastReachesLuaAsPercentage() throws Exception {
        AppActivity game = Host.startGame();
        M3.sBatFilter = null;
        M3.startFilterBatteryAction();
        // With level 45 on a scale of 50, the expected charge is 45 * 100 / 50 = 90 percent.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50));
        String call = lua("DISPATCH_GLOBAL_EVENT:{\"evt\":\"BATTERY_CHANGED\"");
        // The event data sits as a JSON string inside the dispatched JSON, so its quotes arrive
        // escaped, hence the \" around each key.
        assertTrue(call, call.contains("\\\"level\\\":45,\\\"scale\\\":50,\\\"curBattery\\\":90"));
        assertEquals(90, M3.getBattery());
    }

    @Test
    public void keyboardHeightReachesListenerUntilCancelled() throws Exception {
        AppActivity game = Host.startGame();
        M3.getKeyboardHeight(11);
        M3.tellKeyboardHeight(300);
        lua("11:300");
        M3.cancelGetKeyboardHeight();
        M3.tellKeyboardHeight(400);
        // After the cancel, 400 must not reach listener 11. The marker call "after" gives the test
        // something to wait for before it checks the received calls for "11:400".
        game.runOnGLThread(() -> Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("after", ""));
        lua("after:");
        assertFalse(Cocos2dxLuaJavaBridge.received.contains("11:400"));
    }

    @Test
    public void fileListHoldsTheAssets() throws Exception {
        Host.startGame();
        assertTrue(M3.getFileList("").contains("\"juhe_config.xml\":true"));
    }

    @Test
    public void umengEventsReachUmeng() throws Exception {
        Host.startGame();
        assertTrue(ShadowMobclickAgent.calls.contains("init channel-kt-m3"));
        // The text "7,done" is expected to become a "task" event with taskID 7 and taskCMD done.
        umengSDK.onTaskEvent("7,done");
        umengSDK.mobClickAgent("buy", "{\"item\":\"gem\",\"count\":2}");
        Host.await(() -> ShadowMobclickAgent.calls.contains("buy{item=gem, count=2}")
                || ShadowMobclickAgent.calls.contains("buy{count=2, item=gem}"));
        assertTrue(ShadowMobclickAgent.calls.contains("task{taskCMD=done, taskID=7}"));
    }

    /** Jobs 14 and 25: the activity's pause and resume reach Umeng and the SDK's heartbeat. */
    @Test
    public void lifecycleReachesUmengAndHeartbeat() throws Exception {
        ActivityController<AppActivity> game = Host.buildGame().setup();
        Host.await(() -> ShadowMobclickAgent.calls.contains("onResume"));
        HYGameWebApi.getInstance().nordevikSendHeartData("u1", "kt.m3.lua", null);
        Host.await(() -> heartbeats() == 1);
        game.pause();
        assertTrue(ShadowMobclickAgent.calls.contains("onPause"));
        // Idling the main looper for three heart intervals runs any heartbeat timer that would be
        // due. The sleep leaves time for a report from another thread to land, and the count
        // staying at 1 shows that pausing stops the heartbeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3 * HYGameWebApi.HEART_INTERVAL));
        Thread.sleep(300);
        assertEquals(1, heartbeats());
        game.resume();
        // Resuming is expected to send one heartbeat at once (count 2) and the next after one more
        // interval (count 3).
        Host.await(() -> heartbeats() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HYGameWebApi.HEART_INTERVAL));
        Host.await(() -> heartbeats() == 3);
    }

    private static long heartbeats() {
        // optString gives "" when a report lacks the "report" key, so such entries are never
        // counted.
        return SdkServer.reports.stream().filter(r -> r.optString("report").equals("heart")).count();
    }
}

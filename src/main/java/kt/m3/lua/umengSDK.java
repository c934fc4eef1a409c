/*
 * Wraps the analytics SDK for the Lua side: it stores the activity, configures the SDK once sjSDK
 * reports the channel ID, and forwards pause and resume. Events are sent either from a
 * "taskID,taskCMD" string or from a JSON object whose values become string attributes. Every
 * method uses the activity from onCreate, so that call must come first.
 */
package kt.m3.lua;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class umengSDK {
    private static Cocos2dxActivity s_activity = null;

    public static void onCreate(Cocos2dxActivity activity) {
        s_activity = activity;
    }
    public static void umengInit(String channelID) {
        // SDK logging is switched off before init so that init itself logs nothing.
        UMConfigure.setLogEnabled(false);
        // Logs the declared fields of UMConfigure for inspection
        try {
            Class<?> umAgent = Class.forName("com.umeng.commonsdk.UMConfigure");
            Field[] fields = umAgent.getDeclaredFields();
            for(Field f : fields) {
                Log.e("xxxxxx", "ff="+f.getName()+"   "+f.getType().getName());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("xxxxxx", "dddd = "+channelID);
        // The channel ID from sjSDK's init becomes the analytics channel, so events are grouped by
        // channel.
        UMConfigure.init(s_activity, "YOUR_UMENG_APPKEY",
                channelID,
                UMConfigure.DEVICE_TYPE_PHONE,
                "YOUR_UMENG_PUSH_SECRET");
        // This page mode leaves page tracking to onResume and onPause below instead of collecting
        // pages automatically.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

    }
    public static void onResume() {
        MobclickAgent.onResume(s_activity);
    }
    public static void onPause() {
        MobclickAgent.onPause(s_activity);
    }
    public static void onTaskEvent(final String info) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                // info must contain at least one comma: "12,done" sends taskID "12" and taskCMD
                // "done", and any parts after the second are ignored.
                String[] infoArr = info.split(",");
                Map<String, Object> taskdoneMap = new HashMap<String, Object>();
                taskdoneMap.put("taskID", infoArr[0]);
                taskdoneMap.put("taskCMD", infoArr[1]);
                MobclickAgent.onEventObject(s_activity, "task", taskdoneMap);
            }
        });
    }

    /**
     * Each JSON value is turned into a string, so {"lv":5} is sent as lv = "5". On a parse error,
     * the keys read so far, or none, are still sent under agentName.
     */
    public static void mobClickAgent(final String agentName, final String info) {
        s_activity.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, Object> infoMap = new HashMap<String, Object>();
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext())
                    {
                        String key = iterator.next();
                        String value = jsonObject.getString(key);
                        infoMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MobclickAgent.onEventObject(s_activity, agentName, infoMap);
            }
        });
    }
}

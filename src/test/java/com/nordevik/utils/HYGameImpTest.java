/*
 * Robolectric tests of HYGameImp's startup switches, the install and role reports, the device id
 * fallback, signed logout and the saved-account store, all run against a local SdkServer. The
 * tests read and change SdkServer.settings and its recorded reports, and call sjSDK.sdkInitAgain
 * so that HYGameImp fetches changed settings again.
 */
package com.nordevik.utils;

import static kt.m3.lua.Host.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.nordevik.server.SdkServer;
import com.nordevik.tools.UserDBManager;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import kt.m3.lua.AppActivity;
import kt.m3.lua.Host;
import kt.m3.lua.sjSDK;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class HYGameImpTest {

    @Test
    public void initLoadsSwitchesAndReportsInstallOnce() throws Exception {
        Host.startGame();
        HYGameImp imp = HYGameImp.instance();
        // The switches are checked only after the real-name message matches the server's
        // real_name_msg setting.
        Host.await(() -> imp.getShiMingRenZhengMessage().equals(SdkServer.settings.getProperty("real_name_msg")));
        assertTrue(imp.getDeviceVerificationFlag());
        assertEquals(2, imp.getLoginType());
        assertTrue(imp.getUserAgentFlag());
        assertFalse(imp.isShowRzxx());
        // With the server's starting settings, both the anti-addiction and the real-name switches
        // are off.
        assertFalse(imp.getFangChengMiFlag() || imp.getShiMingRenZhengFlag());
        assertTrue(UserDBManager.getInstance().checkTableIsEmpty());
        Host.await(() -> installs() == 1);
        JSONObject install = SdkServer.reports.stream().filter(r -> r.optString("report").equals("install")).findFirst().get();
        assertEquals("app-kt-m3", install.getString("app_id"));
        assertEquals("channel-kt-m3", install.getString("channel"));
        // After the first launch, the FIRST_IN preference in SJ_SETTINGS has been set to false.
        Host.await(() -> !imp.isShowRzxx() && !RuntimeEnvironment.getApplication()
                .getSharedPreferences("SJ_SETTINGS", Context.MODE_PRIVATE).getBoolean("FIRST_IN", true));

        // A second init must not send another install report; the sleep gives any extra report
        // time to arrive before the count.
        sjSDK.sdkInitAgain(1);
        lua("1:0");
        Thread.sleep(300);
        assertEquals(1, installs());
    }

    private static long installs() {
        return SdkServer.reports.stream().filter(r -> r.optString("report").equals("install")).count();
    }

    @Test
    public void onlyOneTurnsSwitchesOnAndUnreadableReplyKeepsVerification() throws Exception {
        Host.startGame();
        HYGameImp imp = HYGameImp.instance();
        // Worked case: devicelogin 2 and show_terms 0 turn device verification and the user agent
        // off, an empty login_type reads as 0, and show_real 1 and the two "true" values turn
        // their flags on.
        SdkServer.settings.setProperty("devicelogin", "2");
        SdkServer.settings.setProperty("login_type", "");
        SdkServer.settings.setProperty("show_terms", "0");
        SdkServer.settings.setProperty("show_real", "1");
        SdkServer.settings.setProperty("anti_addiction", "true");
        SdkServer.settings.setProperty("real_name", "true");
        sjSDK.sdkInitAgain(1);
        lua("1:0");
        Host.await(() -> imp.getShiMingRenZhengFlag() && imp.getLoginType() == 0);
        assertFalse(imp.getDeviceVerificationFlag());
        assertFalse(imp.getUserAgentFlag());
        assertTrue(imp.isShowRzxx() && imp.getFangChengMiFlag());

        // With the server stopped the reply can't be read, and login type 2, device verification
        // and the user agent are expected back on.
        SdkServer.stop();
        try {
            sjSDK.sdkInitAgain(2);
            lua("2:0");
            Host.await(() -> imp.getLoginType() == 2);
            assertTrue(imp.getDeviceVerificationFlag());
            assertTrue(imp.getUserAgentFlag());
        } finally {
            // The server is restarted in finally so that later tests still have it.
            SdkServer.start();
        }
    }

    @Test
    public void signedLogoutReportsLogoutAndNextLoginShowsLoginScreen() throws Exception {
        AppActivity game = Host.startGame();
        Host.login(game, 8, "erin", "pw");
        // While the server's app_secret differs, this logout must not deliver "8:3" to the Lua
        // bridge; the sleep and the await give the request time to finish first.
        SdkServer.settings.setProperty("app_secret", "another");
        sjSDK.sdkLogout(9);
        Thread.sleep(500);
        Host.await(() -> true);
        assertFalse(Cocos2dxLuaJavaBridge.received.contains("8:3"));

        // With the secret restored, the logout reaches Lua and the next login opens the login
        // screen (code 1) with switch-user cleared.
        SdkServer.settings.setProperty("app_secret", "secret-kt-m3");
        sjSDK.sdkLogout(10);
        lua("8:3");
        sjSDK.sdkLogin(11);
        assertEquals(1, shadowOf(game).getNextStartedActivity().getIntExtra("FUNCTION_CODE", 0));
        assertFalse(HYGameImp.instance().isSwitchUserClick());
    }

    @Test
    public void roleReportsCarryTheirFields() throws Exception {
        Host.startGame();
        HYGameImp imp = HYGameImp.instance();
        imp.createRole("u1", "r1", "5", "s1");
        imp.roleLevelUp("u1", "r1", "hero", "6", "s1", "one");
        // Three reports are expected: the install report from startup plus the two role reports.
        Host.await(() -> SdkServer.reports.size() == 3);
        for (JSONObject report : SdkServer.reports) {
            if (report.getString("report").equals("create_role")) {
                assertEquals("u1,s1,app-kt-m3,channel-kt-m3", report.getString("user_id") + ","
                        + report.getString("gateway") + "," + report.getString("app_id") + "," + report.getString("channel"));
            } else if (report.getString("report").equals("role_level_up")) {
                // role_level_up carries the fourth argument ("6") as level, plus role id, role
                // name, server name and the package name as gamename.
                assertEquals("6,r1,hero,one,kt.m3.lua", report.getString("level") + "," + report.getString("role_id") + ","
                        + report.getString("role_name") + "," + report.getString("server_name") + "," + report.getString("gamename"));
            }
        }
    }

    @Test
    public void imeiFallsBackFromDeviceIdToMacToAndroidId() throws Exception {
        AppActivity game = Host.startGame();
        HYGameImp imp = HYGameImp.instance();
        Field imei = HYGameImp.class.getDeclaredField("imei");
        imei.setAccessible(true);
        // The Wi-Fi info shadow lets the test set the MAC address that getImei reads.
        ShadowWifiInfo wifi = Shadow.extract(((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo());
        Settings.System.putString(game.getContentResolver(), "android_id", "a1b2");
        // The platform's fixed placeholder MAC is skipped, so getImei falls back to android_id.
        wifi.setMacAddress("02:00:00:00:00:00");
        // The cached imei is cleared through reflection before each check so that getImei works it
        // out again.
        imei.set(imp, null);
        assertEquals("a1b2", imp.getImei());
        wifi.setMacAddress("aa:bb:cc:dd:ee:ff");
        imei.set(imp, null);
        assertEquals("aa:bb:cc:dd:ee:ff", imp.getImei());
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        // Once a device id is set, it wins over the MAC.
        shadowOf(phone).setDeviceId("860000000000001");
        imei.set(imp, null);
        assertEquals("860000000000001", imp.getImei());
        // Without the phone-state permission the device id is not read, and the MAC is used again.
        shadowOf(phone).setReadPhoneStatePermission(false);
        imei.set(imp, null);
        assertEquals("aa:bb:cc:dd:ee:ff", imp.getImei());

        assertEquals("80428267b6a45d528818714b9eb9d482", imp.getAppPrivateKey());
        assertEquals("M3", imp.getAppName(game));
    }

    @Test
    public void savedAccountsComeMostRecentFirst() throws Exception {
        UserDBManager db = UserDBManager.getInstance();
        db.init(RuntimeEnvironment.getApplication());
        // An empty table gives null, not an empty list.
        assertNull(db.getAllUserInfo());
        db.addNormalUserInfo("anna", "pw", "0", "0", "0", "0");
        // The short sleeps make each later save newer than the one before it, so the order is
        // fixed.
        Thread.sleep(5);
        db.addTouristUserInfo("ben", "pw", "1", "0", "0", "1");
        assertEquals("ben", first(db.getAllUserInfo()).getUsername());
        Thread.sleep(5);
        // Saving an existing username updates its row: two accounts remain, and the newest now has
        // password "0" and is bound by the fourth argument.
        db.addNormalUserInfo("anna", "0", "0", "1", "0", "0");
        List<HYGameUserInfo> users = db.getAllUserInfo();
        assertEquals(2, users.size());
        assertEquals("0", first(users).getPassword());
        assertTrue(first(users).isBind());
        assertFalse(db.checkTableIsEmpty());
    }

    private static HYGameUserInfo first(List<HYGameUserInfo> users) {
        // The natural order of HYGameUserInfo is expected to put the most recently saved account
        // first.
        Collections.sort(users);
        return users.get(0);
    }
}

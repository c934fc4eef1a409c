/*
 * Robolectric tests of the screens that ContainerActivity hosts: login tabs, auto-login, the
 * floating user-center dialog, payment, real-name verification and the WeChat sign-in answer. Each
 * test starts the game through Host and calls sjSDK or HYGameImp. It then checks the next started
 * activity's FUNCTION_CODE, the launched screen's views, toasts, dialogs, saved accounts and the
 * strings recorded by Cocos2dxLuaJavaBridge. Server behavior is set through SdkServer.settings,
 * and some tests stop the server to produce replies that can't be read.
 */
package com.nordevik.views;

import static kt.m3.lua.Host.launchScreen;
import static kt.m3.lua.Host.login;
import static kt.m3.lua.Host.lua;
import static kt.m3.lua.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabWidget;
import android.widget.TextView;

import com.nordevik.server.SdkServer;
import com.nordevik.tools.UserDBManager;
import com.nordevik.utils.HYGameImp;
import com.nordevik.views.activitys.ContainerActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kt.m3.lua.AppActivity;
import kt.m3.lua.Host;
import kt.m3.lua.sjSDK;
import kt.m3.lua.wxapi.WXEntryActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginViewsTest {

    /**
     * peek leaves the intent queued, so a later launchScreen can still start the same screen.
     */
    private static int nextCode(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity().getIntExtra("FUNCTION_CODE", 0);
    }

    private static void type(Activity screen, String field, String text) {
        ((TextView) view(screen, field)).setText(text);
    }

    /**
     * True if any recorded bridge call starts with the listener's prefix, such as "21:".
     */
    private static boolean luaGot(String prefix) {
        return Cocos2dxLuaJavaBridge.received.stream().anyMatch(call -> call.startsWith(prefix));
    }

    @Test
    public void loginOpensLoginScreenUntilAnAccountIsSaved() throws Exception {
        AppActivity game = Host.startGame();
        sjSDK.sdkLogin(1);
        // With no saved account, login opens the login screen (code 1); once one account is saved,
        // it opens auto-login (code 9).
        assertEquals(1, nextCode(game));
        UserDBManager.getInstance().addNormalUserInfo("hana", "pw", "0", "0", "0", "0");
        sjSDK.sdkLogin(2);
        assertEquals(9, nextCode(game));
    }

    /**
     * Init reruns under a separate listener id (listener + 100), and the login waits until
     * HYGameImp reports the new type, so the screen is built from the new setting.
     */
    private static ContainerActivity loginScreen(AppActivity game, String loginType, int listener) {
        SdkServer.settings.setProperty("login_type", loginType);
        sjSDK.sdkInitAgain(listener + 100);
        Host.await(() -> HYGameImp.instance().getLoginType() == Integer.parseInt(loginType));
        sjSDK.sdkLogin(listener);
        return launchScreen(game);
    }

    private static List<String> tabs(ContainerActivity screen) {
        // Tab titles are read from the TabWidget that TabHost keeps under android.R.id.tabs, each
        // child as a TextView.
        TabWidget widget = (TabWidget) screen.findViewById(android.R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < widget.getTabCount(); i++) {
            titles.add(((TextView) widget.getChildTabViewAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsFollowLoginTypeAndEmptyFieldsSendNothing() throws Exception {
        AppActivity game = Host.startGame();
        // login_type 1 shows only the WeChat tab, 3 shows WeChat then the account tab, and 2 shows
        // only the account tab.
        assertEquals(List.of("微信登录"), tabs(loginScreen(game, "1", 1)));
        ContainerActivity both = loginScreen(game, "3", 3);
        assertEquals(List.of("微信登录", "帐号登录"), tabs(both));
        assertTrue(view(both, "nordevik_weixin_login_btn").isShown());
        ((TabWidget) both.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        assertTrue(view(both, "nordevik_normal_login_btn_login").isShown());
        // After the switch, the WeChat fragment is detached, so its button is no longer found.
        assertNull(view(both, "nordevik_weixin_login_btn"));

        ContainerActivity account = loginScreen(game, "2", 2);
        assertEquals(List.of("帐号登录"), tabs(account));
        view(account, "nordevik_normal_login_btn_login").performClick();
        // With both fields empty, a toast asks for account and password, and no dialog is shown.
        assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoLoginLogsInTheSavedAccount() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "ivan", "pw");
        sjSDK.sdkLogin(20);
        ContainerActivity screen = launchScreen(game);
        assertEquals("帐号：ivan", ((TextView) view(screen, "nordevik_auto_login_account")).getText().toString());
        // The result for listener 20 starts with status 0 and holds the saved username.
        assertTrue(lua("20:").startsWith("20:0,"));
        assertTrue(lua("20:").contains(",ivan,"));
        Host.await(screen::isFinishing);
    }

    private static long closedLoadingDialogs() {
        // Counts loading dialogs that were shown and later closed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof HYGameLoadingDialog && !d.isShowing()).count();
    }

    @Test
    public void autoLoginSwitchUserOpensLoginScreenAndDropsTheLogin() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "judy", "pw");
        // This count is taken before the new login, so the await below waits for a dialog closed
        // by this login.
        long closed = closedLoadingDialogs();
        sjSDK.sdkLogin(21);
        // Only created, so the tap comes before the main looper starts the login, while it is in flight.
        ContainerActivity screen = Robolectric.buildActivity(ContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).create().get();
        // Switch user must finish this screen and open the login screen (code 1); once the loading
        // dialog closes, the sleep shows that the login in flight never reached Lua.
        view(screen, "nordevik_auto_login_iv_switchuser").performClick();
        Host.await(screen::isFinishing);
        assertEquals(1, nextCode(game));
        Host.await(() -> closedLoadingDialogs() > closed);
        Thread.sleep(300);
        assertFalse(luaGot("21:"));
    }

    @Test
    public void autoLoginOpensLoginScreenWhenTheServerCantBeRead() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "olga", "pw");
        // With the server stopped, auto-login can't read the reply, finishes, and falls back to
        // the login screen.
        SdkServer.stop();
        try {
            sjSDK.sdkLogin(24);
            Host.await(launchScreen(game)::isFinishing);
            assertEquals(1, nextCode(game));
        } finally {
            SdkServer.start();
        }
    }

    @Test
    public void autoLoginWrongPasswordMarksAccountAndOpensLoginScreen() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "kate", "pw");
        // Saving the account again with a wrong password makes auto-login fail: the stored
        // password becomes "0", the login screen opens, and nothing reaches Lua.
        UserDBManager.getInstance().addNormalUserInfo("kate", "bad", "0", "0", "0", "0");
        sjSDK.sdkLogin(22);
        ContainerActivity screen = launchScreen(game);
        Host.await(screen::isFinishing);
        assertEquals("0", UserDBManager.getInstance().getAllUserInfo().get(0).getPassword());
        assertEquals(1, nextCode(game));
        assertFalse(luaGot("22:"));
    }

    @Test
    public void autoLoginTakesThePhonePathForPhoneNumbers() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "13800000000", "pw");
        // A phone-number username goes through the phone path, and the saved account ends up
        // marked as bound.
        UserDBManager.getInstance().addNormalUserInfo("13800000000", "pw", "0", "0", "0", "0");
        sjSDK.sdkLogin(23);
        launchScreen(game);
        assertTrue(lua("23:").contains(",13800000000,"));
        assertTrue(UserDBManager.getInstance().getAllUserInfo().get(0).isBind());
    }

    @Test
    public void floatShowsWhereServerSaysOrAtFallback() throws Exception {
        AppActivity game = Host.startGame();
        int height = game.getResources().getDisplayMetrics().heightPixels;
        login(game, 8, "liam", "pw");
        // With the starting uc_position, the float sits at the left edge at 30% of screen height;
        // for example, 1000 px gives y 300.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof HYGameFloatDialog);
        Dialog left = ShadowDialog.getLatestDialog();
        assertTrue(left.isShowing());
        WindowManager.LayoutParams lp = left.getWindow().getAttributes();
        assertEquals(Gravity.LEFT | Gravity.TOP, lp.gravity);
        assertEquals((int) (height * 0.3f), lp.y);
        HYGameImp.instance().impHideUserCenter();
        assertFalse(left.isShowing());

        // An empty uc_position falls back to the right edge, with y equal to the full screen
        // height.
        SdkServer.settings.setProperty("uc_position", "");
        HYGameImp.instance().impShowUserCenter("token");
        Host.await(() -> ShadowDialog.getLatestDialog() != left);
        lp = ShadowDialog.getLatestDialog().getWindow().getAttributes();
        assertEquals(Gravity.RIGHT | Gravity.TOP, lp.gravity);
        assertEquals(height, lp.y);
    }

    @Test
    public void payScreenShowsProductAndCloseCancels() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "mia", "pw");
        // buyProduct takes role JSON, product JSON and a listener id; closing the pay screen sends
        // -1, the cancel message and the cpOrderId to Lua.
        sjSDK.buyProduct("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"5\",\"serverId\":\"s1\",\"serverName\":\"one\"}",
                "{\"productName\":\"gems\",\"productId\":\"p1\",\"cpOrderId\":\"o1\",\"productDesc\":\"60 gems\","
                        + "\"productPrice\":\"6\",\"productNumber\":\"1\",\"extra\":\"x\"}", 14);
        ContainerActivity screen = launchScreen(game);
        assertEquals("gems", ((TextView) view(screen, "nordevik_pay_tv_product")).getText().toString());
        assertEquals("6", ((TextView) view(screen, "nordevik_pay_tv_price")).getText().toString());
        view(screen, "nordevik_pay_btn_close").performClick();
        assertEquals("14:-1,取消支付,o1", lua("14:"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void realNameScreenVerifiesOrLeaves() throws Exception {
        AppActivity game = Host.startGame();
        // The fourth comma-separated field of the login result is used as the access token.
        String token = login(game, 8, "nina", "pw").split(",")[3];
        List<Boolean> results = new CopyOnWriteArrayList<>();
        HYGameImp.instance().showShiMingRenZhengView(game, 0, token, results::add);
        ContainerActivity screen = launchScreen(game);
        type(screen, "nordevik_smrz_et_name", "张三");
        type(screen, "nordevik_smrz_et_idnumber", "12345");
        view(screen, "nordevik_smrz_btn_submit").performClick();
        // A short ID number gets the server's "real-name info incorrect" toast, and the form stays
        // open.
        Host.await(() -> "实名信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        type(screen, "nordevik_smrz_et_idnumber", "11010119900307123X");
        view(screen, "nordevik_smrz_btn_submit").performClick();
        // A valid ID number reports true once, sets RESULT_OK and finishes the screen.
        Host.await(() -> results.equals(List.of(true)));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        HYGameImp.instance().showShiMingRenZhengView(game, 0, token, results::add);
        // With flag 0, close reports false and shows the real-name message; with flag 1, close is
        // hidden.
        view(launchScreen(game), "nordevik_smrz_btn_close").performClick();
        assertEquals(List.of(true, false), results);
        assertEquals(HYGameImp.instance().getShiMingRenZhengMessage(), ShadowToast.getTextOfLatestToast());
        HYGameImp.instance().showShiMingRenZhengView(game, 1, token, results::add);
        assertEquals(View.GONE, view(launchScreen(game), "nordevik_smrz_btn_close").getVisibility());
    }

    @Test
    public void realNameAfterAutoLoginWaitsAndSwitchUserSuppressesIt() throws Exception {
        AppActivity game = Host.startGame();
        HYGameImp imp = HYGameImp.instance();
        imp.setHYGameSDKFromAutoLoginFlag(true);
        imp.showShiMingRenZhengView(game, 0, "token", result -> { });
        // After an auto-login the real-name screen (code 8) is not started at once but only after
        // a wait.
        assertNull(shadowOf(game).peekNextStartedActivity());
        Host.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(8, nextCode(game));
        shadowOf(game).clearNextStartedActivities();

        imp.setHYGameSDKAutoLoginFlag(false);
        // With the auto-login flag cleared, no real-name screen starts even after 3.5 s, and the
        // flag is expected to turn true again.
        imp.showShiMingRenZhengView(game, 0, "token", result -> { });
        Thread.sleep(3500);
        Host.await(() -> imp.getHYGameSDKAutoLoginFlag());
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    /**
     * Builds a SendAuth response with WeChat's message token and sends it to WXEntryActivity as
     * WeChat would. The entry activity is then run, so it passes the response to the SDK callback.
     */
    private static void weChatAnswers(Activity game, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = game.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=wx-kt-m3";
        args.bundle = bundle;
        MMessageActV2.send(game, args);
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    @Test
    public void weChatTabLogsInWithWeChatsCode() throws Exception {
        AppActivity game = Host.startGame();
        ContainerActivity screen = loginScreen(game, "1", 30);
        view(screen, "nordevik_weixin_login_btn").performClick();
        // -2 is the WeChat SDK's user-cancel code: it brings the "WeChat authorization failed"
        // toast and sends nothing to Lua.
        weChatAnswers(game, -2, null);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(luaGot("30:"));

        view(screen, "nordevik_weixin_login_btn").performClick();
        weChatAnswers(game, 0, "c1");
        assertTrue(lua("30:").startsWith("30:0,"));
        // Auth code c1 gives the username "wx_c1" in the Lua result, and the login screen
        // finishes.
        assertTrue(lua("30:").contains(",wx_c1,"));
        assertTrue(screen.isFinishing());
    }
}

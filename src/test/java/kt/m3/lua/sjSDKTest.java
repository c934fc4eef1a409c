/*
 * Robolectric tests that call sjSDK's static methods and check the answers reaching Lua, each a
 * "listener:payload" string taken from Cocos2dxLuaJavaBridge, along with toasts, dialogs and the
 * reports SdkServer receives. Host starts the game, logs users in and opens SDK screens whose
 * views are looked up by name and clicked. Steps are chained within a test, so logout, role data
 * and purchases rely on the user logged in just before.
 */
package kt.m3.lua;

import static kt.m3.lua.Host.login;
import static kt.m3.lua.Host.lua;
import static kt.m3.lua.Host.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.nordevik.server.SdkServer;
import com.nordevik.views.activitys.ContainerActivity;

import java.security.Permission;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class sjSDKTest {

    @Test
    public void initAgainAnswersZero() throws Exception {
        Host.startGame();
        sjSDK.sdkInitAgain(5);
        // Listener 5 is expected to get code 0 straight back.
        assertEquals("5:0", lua("5:"));
    }

    @Test
    public void serverIdIsTheChannelCode() throws Exception {
        Host.startGame();
        sjSDK.getJuHeServerId(4);
        // The answer is expected to be the channel code, the same one Umeng is initialised with in
        // the activity tests.
        assertEquals("4:channel-kt-m3", lua("4:"));
    }

    @Test
    public void loginBeforeInitFails() throws Exception {
        // Only onCreate runs here, and a login at this point is expected to fail with the init
        // error.
        Host.buildGame().create();
        sjSDK.sdkLogin(3);
        assertEquals("3:1,errorMsg = sdk init failed", lua("3:"));
    }

    @Test
    public void loginAnswersUserFieldsAndWrongPasswordAnswersNothing() throws Exception {
        AppActivity game = Host.startGame();
        // The answer to listener 8 is split on commas. Field 0 carries code 0, fields 1 and 2 hold
        // the same id, field 4 the channel, field 6 the user name and field 7 the package.
        String[] fields = login(game, 8, "alice", "secret").split(",");
        assertEquals("8:0", fields[0]);
        assertEquals(fields[1], fields[2]);
        assertEquals("channel-kt-m3", fields[4]);
        assertEquals("alice", fields[6]);
        assertEquals("kt.m3.lua", fields[7]);

        sjSDK.sdkLogout(9);
        // Logging out is expected to tell login listener 8 as well, with code 3.
        lua("8:3");
        // Listener 10 logs in with the wrong password. The test expects the error toast, a login
        // screen that stays open and no answer at all to 10.
        sjSDK.sdkLogin(10);
        ContainerActivity screen = Host.launchScreen(game);
        ((TextView) view(screen, "nordevik_normal_login_et_username")).setText("alice");
        ((TextView) view(screen, "nordevik_normal_login_et_password")).setText("wrong");
        view(screen, "nordevik_normal_login_btn_login").performClick();
        Host.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(Cocos2dxLuaJavaBridge.received.stream().noneMatch(call -> call.startsWith("10:")));
    }

    @Test
    public void logoutAnswersListener() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "bob", "pw");
        sjSDK.sdkLogout(9);
        assertEquals("9:success,msg = logout success", lua("9:"));
    }

    @Test
    public void exitDialogConfirmEndsTheGame() throws Exception {
        AppActivity game = Host.startGame();
        sjSDK.appExit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is expected to close the dialog and keep the game running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        // System.exit is caught through a security manager whose checkExit throws with the status.
        // checkPermission lets every other check pass, including the reset to null in the finally
        // block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The negative button is expected to call System.exit(0), which surfaces here as the
            // SecurityException, and to finish the activity.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(game.isFinishing());
    }

    @Test
    public void userDataSendsRoleReportsByType() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "carol", "pw");
        // Type 4 is sent among the others, but only three role reports are expected, so it must
        // produce none.
        for (String type : new String[] { "1", "4", "2", "3" }) {
            sjSDK.sdkUserData("{\"createTime\":\"1\",\"roleId\":\"r1\",\"roleLevel\":\"5\",\"roleName\":\"hero\","
                    + "\"serverId\":\"s1\",\"serverName\":\"one\",\"submitType\":\"" + type + "\"}");
        }
        Host.await(() -> roleReports().size() == 3);
        // The sleep gives a stray fourth report time to show up before the exact list is compared.
        Thread.sleep(300);
        assertEquals(List.of("create_role", "role_level_up", "role_login"), roleReports());
    }

    private static List<String> roleReports() {
        // Each report is mapped to its kind, with install and heart reports left out. The kinds
        // are then sorted, since reports may arrive in any order.
        return SdkServer.reports.stream().map(r -> r.optString("report"))
                .filter(r -> !r.equals("install") && !r.equals("heart")).sorted().collect(Collectors.toList());
    }

    @Test
    public void purchaseAnswersUnpaidThenPaid() throws Exception {
        AppActivity game = Host.startGame();
        login(game, 8, "dave", "pw");
        String user = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"5\",\"serverId\":\"s1\",\"serverName\":\"one\"}";
        String product = "{\"productName\":\"gems\",\"productId\":\"p1\",\"cpOrderId\":\"o1\",\"productDesc\":\"60 gems\","
                + "\"productPrice\":\"6\",\"productNumber\":\"1\",\"extra\":\"x\"}";
        sjSDK.buyProduct(user, product, 12);
        view(Host.launchScreen(game), "nordevik_pay_btn_pay").performClick();
        // With billing unpaid, listener 12 gets code 2, the unpaid message and the order id o1.
        assertEquals("12:2,订单未支付,o1", lua("12:"));

        SdkServer.paid = true;
        sjSDK.buyProduct(user, product, 13);
        view(Host.launchScreen(game), "nordevik_pay_btn_pay").performClick();
        assertEquals("13:0,支付成功", lua("13:"));
        // paid is static, so it is switched back for later tests, which expect unpaid billing.
        SdkServer.paid = false;
    }

    @Test
    public void textToastShowsTheText() throws Exception {
        Host.startGame();
        sjSDK.textToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}

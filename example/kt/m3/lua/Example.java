package kt.m3.lua;

import android.content.Intent;

import com.nordevik.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the part of the game's Lua scripts: calls the bridge in the order a game does and taps
 * through the SDK's screens as a player would. Every string that Lua receives is printed as
 * "Lua <- ...". Run it with the README's start command; the account is
 * -Dexample.user=NAME -Dexample.password=PASSWORD.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void play() throws Exception {
        // Without the properties the run logs in as player1 with password secret1.
        String user = System.getProperty("example.user", "player1");
        String password = System.getProperty("example.password", "secret1");
        AppActivity game = Host.startGame();

        System.out.println("Lua <- getFileList(\"\") = " + M3.getFileList(""));
        // The filter is started before the broadcast is sent, and Lua's event is awaited before
        // the battery is read.
        M3.startFilterBatteryAction();
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        Host.lua("DISPATCH_GLOBAL_EVENT:{\"evt\":\"BATTERY_CHANGED\"");
        System.out.println("Lua <- getBattery() = " + M3.getBattery());

        // Listener 1, so the login result reaches Lua as a string starting with "1:".
        Host.login(game, 1, user, password);

        String role = "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"1\",\"serverId\":\"s1\",\"serverName\":\"one\"";
        sjSDK.sdkUserData(role + ",\"createTime\":\"1700000000\",\"submitType\":\"1\"}");
        sjSDK.sdkUserData(role + ",\"createTime\":\"1700000000\",\"submitType\":\"2\"}");
        // Counts reports named create_role or starting with "role" and expects exactly two, one
        // for each call above.
        Host.await(() -> SdkServer.reports.stream().filter(r -> r.optString("report").startsWith("role")
                || r.optString("report").equals("create_role")).count() == 2);
        System.out.println("server got " + SdkServer.reports);

        // role + "}" closes the shared role JSON. Listener 2, so the pay result is awaited as
        // "2:".
        sjSDK.buyProduct(role + "}", "{\"productName\":\"60 gems\",\"productId\":\"gem60\",\"cpOrderId\":\"order1\","
                + "\"productDesc\":\"60 gems\",\"productPrice\":\"6\",\"productNumber\":\"1\",\"extra\":\"x\"}", 2);
        // The pay screen is the next activity the game started, so launchScreen has to follow
        // buyProduct.
        Host.view(Host.launchScreen(game), "nordevik_pay_btn_pay").performClick();
        Host.lua("2:");

        // Listener 3, so Lua's logout string starts with "3:".
        sjSDK.sdkLogout(3);
        Host.lua("3:");
        Host.lua("1:3");
    }
}

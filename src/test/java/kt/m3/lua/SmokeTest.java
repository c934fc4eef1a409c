package kt.m3.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import com.nordevik.views.activitys.ContainerActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        ShadowLog.stream = System.out;
        AppActivity game = Host.startGame();
        Thread.sleep(1000);
        Host.await(() -> true);
        sjSDK.sdkLogin(7);
        ContainerActivity screen = Host.launchScreen(game);
        int id = screen.getResources().getIdentifier("nordevik_normal_login_et_username", "id", "kt.m3.lua");
        ((EditText) screen.findViewById(id)).setText("alice");
        ((EditText) screen.findViewById(screen.getResources().getIdentifier("nordevik_normal_login_et_password", "id", "kt.m3.lua"))).setText("pw");
        screen.findViewById(screen.getResources().getIdentifier("nordevik_normal_login_btn_login", "id", "kt.m3.lua")).performClick();
        System.out.println(Host.lua("7:"));
    }
}

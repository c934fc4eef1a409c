/*
 * Passes the Cocos2d-x activity's lifecycle, intent, activity-result, permission and back events
 * to the static sjSDK and umengSDK helpers, each after the base class has handled the event.
 * onCreate reads the installed version name and gives it, with the package name, to
 * sjSDK.onCreate. umengSDK receives only create, pause and resume.
 */
package kt.m3.lua;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the analytics and login SDK wrappers and forwards its lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the package lookup fails, the version stays an empty string and startup goes on.
        String versionName = "";
        try {
            // Flags 0 asks for no extra package details; only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        umengSDK.onCreate(this);
        sjSDK.onCreate(this, getPackageName(), versionName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sjSDK.onPause();
        umengSDK.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sjSDK.onResume();
        umengSDK.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sjSDK.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sjSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sjSDK.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sjSDK.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sjSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sjSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sjSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // sjSDK is told about back only after the base class has already handled it.
        super.onBackPressed();
        sjSDK.onBackPressed();
    }
}

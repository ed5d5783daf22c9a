/*
 * Shows a splash ad on launch and then, on a background thread, prepares the code library and
 * opens either the welcome screen or the main screen. onCreate requests the ad and applies
 * start-up settings. onNoAD starts InitRunnable at once, while after an ad onAdFinished starts it
 * only when the screen is in front, using adShown as a handshake with onPause and onResume.
 * InitRunnable copies the code library on a first start, waits one second and calls
 * startNextActivity. isFirstStart and saveLaunchRecord share the launch count and version kept in
 * the isFirstStart preferences.
 */
package com.rallatia.zjdj;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lengjing.ktyaokong2.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.yaokongqi.hremote.data.ContextWrap;
import com.yaokongqi.hremote.data.GlobalVar;
import com.yaokongqi.hremote.library.CodeLibraryCopier;
import com.yaokongqi.hremote.util.ActivityIntent;
import com.yaokongqi.hremote.util.UserDataBackup;

import java.io.File;

public class RemoteStartActivity  extends Activity implements SplashADListener {
    protected SplashAD splashAd;
    protected ViewGroup splashContainer;
    protected TextView skipView;
    protected ImageView splashHolder;
    protected ImageView appLogo;
    protected RelativeLayout rootLayout;
    /**
     * Cleared by onPause and set by onResume; when the ad is dismissed, true means the screen is
     * in front and start-up runs now, and false means it waits for the next onResume.
     */
    public boolean adShown = false;
    SharedPreferences prefs = null;
    /**
     * Constructing SplashAD requests the ad; results come back through this activity's
     * SplashADListener methods.
     */
    private void loadSplashAd(Activity activity, ViewGroup splashContainer, View skipView, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        Log.i("AD_DEMO", "调用拉取广告的方法");
        splashAd = new SplashAD(activity, splashContainer, skipView, appId, posId, adListener, fetchDelay);
    }
//广播杜比音效开关状态
    private  void    sendDolbyBroadcast(boolean  open){
        Intent intent =  new   Intent();
        intent.setAction("com.xiaomi.action_dolby_update");
        if (open) {
            intent.putExtra("enable", 1);
        } else {
            intent.putExtra("enable", 0);
        }
        sendBroadcast(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_start);

        splashContainer = (ViewGroup) this.findViewById(R.id.splash_container);
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        appLogo = (ImageView) findViewById(R.id.app_logo);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        loadSplashAd(this, splashContainer, skipView, "YOUR_APP_ID", "YOUR_POS_ID", this, 0);

        // 反向竖屏
        if (ContextWrap.getSettings().screenPORTRAIT == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        sendDolbyBroadcast(false);
        // Stores the device's Android ID globally for other code to read.
        GlobalVar.androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (GlobalVar.useUmeng) {
            //友盟统计
            MobclickAgent.setDebugMode(true);
        }

        // Records the current time only when no time has been stored yet, so later launches keep
        // the first value.
        if (ContextWrap.getSettings().flushLastModified == 0) {
            try {
                ContextWrap.updateSetting("flushLastModified", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Every key, Back included, is consumed, so the splash cannot be left with keys while
        // start-up runs.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            return true;
        }else {
            return true;
        }
    }

    @Override
    public void onADDismissed() {
        Log.i("AD_DEMO", "SplashADDismissed");
        onAdFinished();
    }

    @Override
    public void onNoAD(AdError error) {
        // With no ad there is nothing to wait for, so start-up begins at once without the adShown
        // handshake.
        if (error != null) {
            Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + error.getErrorCode() + " message = "
                    + error.getErrorMsg());
        } else {
            Log.i("AD_DEMO", "errorCode is null ");
        }

        Thread thread = new Thread(new InitRunnable());
        thread.start();
    }

    @Override
    public void onADPresent() {
        // Swaps the placeholder image for the logo on white and shows the skip text over the ad.
        splashHolder.setVisibility(View.INVISIBLE);
        appLogo.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(Color.WHITE);
        skipView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // Shows the remaining seconds rounded to the nearest whole second; for example, 2600 ms
        // shows 3.
        skipView.setText(String.format("点击跳过 %d",  Math.round(millisUntilFinished / 1000f)));
    }

    /**
     * Runs on the InitRunnable thread. It must follow InitRunnable's own isFirstStart check,
     * because saveLaunchRecord here changes the answer for later launches.
     */
    private void startNextActivity() {
        ActivityIntent intent = null;

        // 判读是否是first start。 是：显示start welcome画面； 否：显示main画面
        if(isFirstStart()) {
            intent = new ActivityIntent(this , RemoteStartWelcome.class);
            saveLaunchRecord();
        } else {
            intent = new ActivityIntent(this , RemoteMainFragmentActivity.class);

            intent.putExtra("updatecheck", 1);
        }
        intent.setFlag(ActivityIntent.START_FLAG);
        intent.start();
    }

    // 判读是否是first start
    private boolean isFirstStart() {
        SharedPreferences sharedPreferences = getSharedPreferences("isFirstStart", MODE_WORLD_READABLE);
        // A first start means count 0 or 1, or a stored version that differs from the current one.
        // Traced: launches 1 and 2 give true, and launch 3 gives false. After an update with the
        // count at 5, one launch gives true and stores count 6 with the new version, and the next
        // launch gives false.
        int launchCount = sharedPreferences.getInt("count", 0);
        String versionName = sharedPreferences.getString("version", "");
        String currentVersionName = getVersionName();
        // 如果当前版本启动次数为0次或者版本发生变化或者当前版本为1时，表示为第一次启动
        return launchCount == 0 || !versionName.equals(currentVersionName) || launchCount == 1;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Increments the launch count rather than resetting it and stores the current version; commit
     * writes synchronously, so the next read sees both values.
     */
    private void saveLaunchRecord(){
        SharedPreferences sharedPreferences = getSharedPreferences("isFirstStart",
                MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String currentVersionName = getVersionName();
        int launchCount = sharedPreferences.getInt("count", 0);
        editor.putInt("count", launchCount+1);
        editor.putString("version", currentVersionName);
        editor.commit();
    }

    class InitRunnable implements Runnable {
        @Override
        public void run() {
            // Runs off the main thread, so the library copy and the one-second pause do not block
            // the splash UI.
            boolean backedUp = false;

            if(isFirstStart()) {
                try {
                    ContextWrap.updateSetting("copylib_finish", false);

                    File dbFile = RemoteStartActivity.this.getDatabasePath("remote.db");
                    UserDataBackup backup = new UserDataBackup(
                            RemoteStartActivity.this);
                    // An existing remote.db is backed up before the code library copy and restored
                    // after it; restore runs only if a backup was taken. A copy that fails leaves
                    // remote.db, with the user's remotes, as it was.
                    if(dbFile.exists()) {
                        backup.backup();
                        backedUp = true;
                    }

                    new CodeLibraryCopier(RemoteStartActivity.this.getApplicationContext()).copy();
                    if(backedUp) {
                        backup.restore();
                    }

                    // Records the library version and name only after the copy and restore finish
                    // without an exception.
                    ContextWrap.updateSetting("versionlib", GlobalVar.HREMOTE_LIB_VERSION);
                    ContextWrap.updateSetting("versionname", "ykq");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            startNextActivity();
        }
    }
    /**
     * Called on ad dismissal and from onResume. If the screen is in front, start-up runs now;
     * otherwise the flag is set, so the next onResume calls back here and starts it.
     */
    private void onAdFinished() {
        if(this.adShown) {
            Thread thread = new Thread(new InitRunnable());
            thread.start();
        } else {
            this.adShown = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Clearing the flag makes a dismissal while the screen is in the background defer start-up
        // to onResume.
        adShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // A dismissal that arrived while the screen was in the background set adShown, so start-up
        // runs now; the flag is then set to mark the screen as in front.
        if(adShown) {
            onAdFinished();
        }
        adShown = true;
    }
}

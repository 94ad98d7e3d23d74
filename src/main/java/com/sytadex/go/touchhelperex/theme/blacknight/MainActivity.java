/*
 * Shows one dialog on creation: DeviceConfig.check chooses between an exit dialog and an update
 * dialog, whose listeners drive what follows. On the update path, startUpdate opens the store
 * page, records the download and saves its time when no GoDownloadService is running and a network
 * exists. Otherwise it shows a toast. A receiver for the hide-icon broadcast is registered in
 * onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.Date;
import java.util.Locale;

public class MainActivity extends Activity {
    Toast toast;
    private UpdateState downloadState = null;
    /**
     * Messages posted here, such as 100 from showNetworkToast, go to MainHandler built around this
     * activity.
     */
    private Handler handler = new MainHandler(this);
    private GOTouchCommandReceiver commandRecv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloadState = UpdateStateProvider.get(this);
        commandRecv = new GOTouchCommandReceiver();
        registerReceiver(commandRecv, new IntentFilter("com.sytadex.go.toucherpro.gotouch_command_hide_icon_action"));

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        if (DeviceConfig.check(this)) {
            dialog.setTitle(R.string.update_dialog_title);
            dialog.setMessage(R.string.dialog_text);
            dialog.setNegativeButton(R.string.sure, new ExitClickListener(this));
            dialog.setOnCancelListener(new ExitCancelListener(this));
            dialog.show();
        } else {
            dialog.setTitle(R.string.update_dialog_title);
            dialog.setMessage(R.string.update_dialog_text);
            dialog.setNegativeButton(R.string.update_sure, new UpdateClickListener(this));
            dialog.setOnCancelListener(new UpdateCancelListener(this));
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(commandRecv);
        super.onDestroy();
    }

    /**
     * Called from the dialog listeners; while a download service runs, it only tells the user to
     * look at the notification bar.
     */
    final void startUpdate() {
        String serviceName = GoDownloadService.class.getName();
        if (!DownloadManagerHelper.isServiceRunning(this, serviceName)) {
            if (isNetworkAvailable()) {
                openMarket();
                DownloadManagerHelper.recordDownload(this);
                // Stored in whole seconds, milliseconds divided by 1000, so 12,345,678 ms is saved
                // as 12,345.
                DownloadManagerHelper.saveDownloadTime(this, new Date().getTime() / 1000L);
            } else {
                showNetworkToast();
            }
        } else {
            String language = Locale.getDefault().getLanguage();
            // Chinese text appears only when the default language code is zh; every other language
            // gets English.
            String message = language.equals("zh") ? "正在下载中，请查看通知栏" : "Being downloaded, please view the notification bar";
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Checks only that some active network exists, not that it is connected or can reach the
        // internet.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @SuppressLint("ShowToast")
    private void showNetworkToast() {
        // The toast is created once and reused; here it is cancelled, then message 100 is posted
        // for MainHandler after 100 ms.
        if (toast == null) {
            toast = Toast.makeText(this, R.string.network_inactive_toast, Toast.LENGTH_SHORT);
        }

        toast.cancel();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(100, 100);
        }
    }

    private void openMarket() {
        // Store link for the companion package with referral parameters; toGooglePlayUrl keeps
        // everything after the id= prefix.
        String url = "market://details?id=com.sytadex.go.toucherpro&referrer=utm_source%3Dtheme%26utm_medium%3Dskin%26utm_campaign%3Ddarkyellow";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package targets the store app only; if it is absent, startActivity throws
        // and the web fallback below runs.
        intent.setPackage("com.android.vending");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
            // The activity finishes only when the store app opened; after the web fallback it
            // stays open.
            finish();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(toGooglePlayUrl(url)));
        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent2);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String toGooglePlayUrl(String marketUrl) {
        String result = "";
        if ((marketUrl != null) && (!marketUrl.equals(""))) {
            String head = "market://details?id=";
            // The prefix is 20 characters long, so the text after it, query parameters included,
            // is appended to the web details address; without the prefix, indexOf is -1 and the
            // substring starts at index 19.
            result = "https://play.google.com/store/apps/details?id=" + marketUrl.substring(marketUrl.indexOf(head) + head.length());
        }

        return result;
    }
}

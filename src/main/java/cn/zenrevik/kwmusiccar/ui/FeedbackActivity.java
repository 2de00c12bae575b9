/*
 * Diagnostics screen that builds a read-only, selectable text report. The report holds the OS and
 * app version, stored login and temporary pay identifiers, the VIP tier, device identifiers, the
 * network, the CPU ABI and the display metrics. It then pings a fixed host list on a worker thread
 * and rewrites the report with the ping output appended. Two editable URL fields let the user open
 * a page in a web dialog or load a DNS query page in AdOpenActivity. A CLOSE event on the EventBus
 * finishes the screen; that listener is attached in onCreate and detached in onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.Logger;

import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.ActivityUtils;
import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.HeaderSource;
import cn.zenrevik.base.util.HostResolver;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.NumberUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccarxsd.R;

import event.EventBus;
import event.EventType;

import identity.DeviceIdentity;

import observer.CloseListener;

import observeradapter.CloseCallback;

import user.UserManager;

import vip.LoginState;

import prefs.PreferenceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 反馈页面
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Targets for the diagnostic ping, tried in array order with one echo each.
     */
    private static final String[] pingHosts = new String[]{
            "host1.example",
            "host2.example",
            "host3.example",
            "host4.example",
            "host5.example",
            "host6.example",
            "host7.example",
            "host8.example",
    };
    private EditText feedbackInfoView;
    private EditText openWebInput;
    private EditText resolutionDnsInput;
    private TextView resolutionDnsText;
    private TextView openWebText;
    private View backButton;
    /**
     * Kept in a field so that the same instance passed to attach can later be passed to detach.
     */
    private final CloseListener finishListener = new CloseCallback() {
        @Override
        public void onClose() {
            finish();
        }
    };

    @SuppressLint("StringFormatMatches")
    private void initViews() {
        feedbackInfoView = findViewById(R.id.et_feedback_info);
        // Removing the key listener while keeping the text selectable makes the field read-only
        // but still lets the user select and copy the report.
        feedbackInfoView.setKeyListener(null);
        feedbackInfoView.setTextIsSelectable(true);
        openWebInput = findViewById(R.id.ev_open_web);
        openWebText = findViewById(R.id.tv_open_web);
        resolutionDnsInput = findViewById(R.id.et_resolution_DNS);
        resolutionDnsText = findViewById(R.id.tv_resolution_DNS);
        backButton = findViewById(R.id.iv_back);
        // On a vertical screen, the URL input and its button are stacked vertically instead of
        // side by side.
        if (DeviceUtils.isVerticalScreen()) {
            LinearLayout openWebLayout = findViewById(R.id.ll_open_web);
            LinearLayout resolutionDnsLayout = findViewById(R.id.ll_resolution_DNS);
            openWebLayout.setOrientation(LinearLayout.VERTICAL);
            resolutionDnsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Missing preferences default to empty strings, or -1 for the temporary uid, so absent
        // values show up as blanks or -1 in the report instead of failing.
        final String ip = PreferenceUtils.getString("appconfig", "ipdomian_client_ip", "");
        final String uid = PreferenceUtils.getString("", "login_uid", "");
        final String sid = PreferenceUtils.getString("", "login_sid", "");
        final String tempSid = PreferenceUtils.getString("", "temporary_pay_sid", "");
        final long tempUid = PreferenceUtils.getLong("", "temporary_pay_uid", -1);
        String vipType;
        // Tiers are checked from the highest down and the first match wins, so a user who is both
        // super and car VIP is reported as SuperVip.
        if(UserManager.isSuperVip()) {
            vipType = "SuperVip";
        } else if(UserManager.isCarVip()) {
            vipType = "CarVip";
        } else if (LoginState.isMusicVip()) {
            vipType = "BagVip";
        } else {
            vipType = "NonVip";
        }

        ViewUtils.setOnClickListener(this, resolutionDnsText, openWebText, backButton);
        String defaultUrl = "https://web.example/apps/vipforcarplayv2/index.html";
        ViewUtils.setText(defaultUrl, openWebInput);
        String defaultDNS = "http://nstool.new1cloud.com/newcdn/dnsTool/query?q=web.example";
        ViewUtils.setText(defaultDNS, resolutionDnsInput);
        final StringBuilder info = new StringBuilder();
        info
                .append(getString(R.string.os_version)).append(android.os.Build.VERSION.SDK_INT).append("\r\n")
                .append(getString(R.string.app_version)).append(HeaderSource.versionName).append("\r\n")
                .append(getString(R.string.ip_address)).append(ip).append("\r\n")
                .append(getString(R.string.user_id)).append(uid).append(" - ").append(sid).append("\r\n")
                .append(getString(R.string.local_user_id)).append(tempUid).append(" - ").append(tempSid).append("\r\n")
                .append(getString(R.string.vip_type)).append(vipType).append("\r\n")
                .append(getString(R.string.app_uid)).append(HeaderSource.getAppUid()).append("\r\n")
                .append(getString(R.string.dev_id)).append(HeaderSource.getDeviceId()).append("\r\n")
                .append(getString(R.string.q36_id)).append(DeviceIdentity.getQ36Id()).append("\r\n")
                .append(getString(R.string.mode_type)).append(android.os.Build.MODEL).append("\r\n")
                .append(getString(R.string.product)).append(android.os.Build.PRODUCT).append("\r\n")
                .append(getString(R.string.package_time)).append("2026-02-06").append("\r\n")
                .append(getString(R.string.network_state))
                .append(NetworkUtils.getNetworkType()).append(" - ")
                .append(NetworkUtils.getNetworkName()).append("\r\n")
                .append(getString(R.string.cpu_type)).append(android.os.Build.CPU_ABI).append("\r\n");
        // getMetrics gives the usable display size. getRealMetrics below then overwrites the same
        // object with the full panel size, so every density value formatted afterwards comes from
        // the real metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        info.append(getString(R.string.display_resolution))
                .append(metrics.widthPixels)
                .append("x").append(metrics.heightPixels).append("\r");

        info.append(getString(R.string.physical_resolution));
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        info.append(metrics.widthPixels).append("x").append(metrics.heightPixels);

        // These are resolved from dimension resources, so the report shows what the current
        // configuration scales these reference dimensions to in pixels.
        int ref_width = getResources().getDimensionPixelSize(R.dimen.x720);
        int ref_height = getResources().getDimensionPixelSize(R.dimen.y1280);

        info.append("\r\n").append(NumberUtils.format(getString(R.string.density_info),
                ref_width, ref_height,
                metrics.densityDpi, metrics.scaledDensity, metrics.density, metrics.xdpi, metrics.ydpi, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)));
        ViewUtils.setText(info.toString(), feedbackInfoView);

        // Each ping blocks on a child process, so the pings run on a pool thread. The text update
        // is handed to EventBus.post instead of being done on the worker thread.
        KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                final String pingResult = pingAllHosts();
                EventBus.getInstance().post(new EventBus.Task() {
                    @Override
                    public void call() {
                        // The view's text is replaced with the original report plus the ping
                        // output, rather than having the output appended to it.
                        ViewUtils.setText(info + "\r\n" + pingResult, feedbackInfoView);
                    }
                });
            }
        });
    }

    /**
     * Runs the system ping with count echoes, e.g. "ping -c 1 <host>" for count 1. It appends the
     * command to stringBuffer, then only the output lines containing PING or packet, then whether
     * the exit status was 0. It returns true only for exit status 0.
     */
    private boolean pingHost(String host, int count, StringBuffer stringBuffer) {
        String command = "ping -c " + count + " " + host;
        Process process = null;
        boolean result = false;
        BufferedReader reader = null;
        try {
            stringBuffer.append(command).append(":: ");
            process = Runtime.getRuntime().exec(command);
            if (process == null) {
                stringBuffer.append("ping fail:process is null.");
                return false;
            }
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            // All output is read to its end before waitFor, so the child cannot stall on a full
            // output pipe while this thread waits for it.
            while ((line = reader.readLine()) != null) {
                if (line.contains("PING") || line.contains("packet")) {
                    stringBuffer.append(line).append("\r\r");
                }
            }
            int status = process.waitFor();
            if (status == 0) {
                stringBuffer.append(" exec success.");
                result = true;
            } else {
                stringBuffer.append(" exec fail.");
            }
        } catch (Exception ex) {
        } finally {
            // The process is destroyed and the reader closed on every path, including the early
            // return for a null process.
            if (process != null) {
                process.destroy();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                }
            }
        }
        return result;
    }

    /**
     * One StringBuffer collects the output of every host. A count of 1 keeps each ping to a single
     * echo.
     */
    private String pingAllHosts() {
        StringBuffer buffer = new StringBuffer();
        int count = 1;
        for (int i = 0; i < pingHosts.length; ++i) {
            // The setting kw.server points every host at one machine, as for the other requests.
            pingHost(HostResolver.getServer() == null ? pingHosts[i] : HostResolver.getServer().split(":")[0], count, buffer);
            // Hosts are separated by a blank line, with none after the last one, so eight hosts
            // get seven separators.
            if (i != pingHosts.length - 1) {
                buffer.append("\r\n");
                buffer.append("\r\n");
            }
        }
        Logger.debug("FeedbackActivity", "ping result:" + buffer.toString());
        return buffer.toString();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_open_web:
                String url = openWebInput.getText().toString();
                // Only text that begins with http is acted on, which also admits https; anything
                // else does nothing.
                if (NumberUtils.isNotEmpty(url) && url.startsWith("http")) {
                    DialogUtils.openWebPage(FeedbackActivity.this, url, "", false);
                }
                break;
            case R.id.tv_resolution_DNS:
                String dnsUrl = resolutionDnsInput.getText().toString();
                if (NumberUtils.isNotEmpty(dnsUrl) && dnsUrl.startsWith("http")) {
                    // The activity is started from the application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK because there is no calling activity task.
                    Intent intent = new Intent(KwApp.getInstance(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", dnsUrl);
                    KwApp.getInstance().startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The listener is attached before initViews, so a CLOSE posted during setup already
        // finishes the screen.
        EventBus.getInstance().attach(EventType.CLOSE, finishListener);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().detach(EventType.CLOSE, finishListener);
        ActivityUtils.release(this);
    }


    /**
     * This is also the handler for the back button's click.
     */
    public void goBack() {
        Logger.info("FeedbackActivity", "back");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}

// Stand-in for the ad service's AdVision view, written for this build: it has just the members
// that the SDK's AdVisionHandler, timers, AdFetchTask, ParseResponseThread, RefreshTask and
// HideHandler use. Creating one starts the ad requests; stopAllTask() stops it.
package com.ixritia.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Timer;

public class AdVision extends FrameLayout {
    /** Site id sent with each ad request; no source for it in this build. */
    String sid = "";

    // State machine driven by AdVisionHandler; written by AdFetchTask's worker thread too.
    volatile int requestState;
    volatile int displayState;

    AdVisionListener listener;
    boolean noAdNotified = true;

    AdFetchTask fetchTask;
    NoAdTimer noAdTimer;
    RequestTimeoutTimer requestTimeoutTimer;
    ConnectRestartTimer connectRestartTimer;
    DisplayTimer displayTimer;
    ShowEffectTimer showEffectTimer;
    ClickEffectTimer clickEffectTimer;

    final AdVisionHandler stateHandler;
    final HideHandler clickHandler;
    Dialog dialog;

    // Click handling, filled in by ParseResponseThread.
    volatile int clickState;
    volatile int clickEffect;
    String adUrl;
    String downloadUrl;
    String emailAddress;
    String emailTitle;
    String emailContent;
    String telNumber;
    String searchKey;
    String mapAddress;
    String smsPhone;
    String smsContent;
    String videoUrl;

    private Timer refreshTimer;
    private String shownClickUrl = "";

    public AdVision(Context context) {
        this(context, null);
    }

    public AdVision(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.stateHandler = new AdVisionHandler(this);
        this.clickHandler = new HideHandler(this);
        setOnClickListener(v -> onAdClick());
        this.refreshTimer = new Timer(true);
        this.refreshTimer.schedule(new RefreshTask(this), 0L, 1000L);
    }

    /** Plain HTTP GET: the response body, or "" on any failure. */
    static String requestUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Shows the ad that fetchTask got (type "0" text, "1" image, "2" GIF). UI thread. */
    void showAd() {
        AdFetchTask task = this.fetchTask;
        if (task == null) {
            return;
        }
        int width = DeviceInfo.getScreenWidth();
        int height = 48 * width / 320;
        View view;
        if ("1".equals(task.getType())) {
            view = new BannerView(getContext(), task.getColor(), task.getImageBitmap(), width, height);
        } else if ("2".equals(task.getType())) {
            view = new AdImageView(getContext(), task.getGifStream());
        } else {
            view = new TextAdView(getContext(), task.getColor(), task.getIconBitmap(),
                    task.getText(), task.getTextColor(), task.getDefaultBitmap(), width, height);
        }
        this.shownClickUrl = task.getClickUrl();
        removeAllViews();
        addView(view, new LayoutParams(width, height));
    }

    /** Stops the periodic refresh; the ad on show stays. */
    void stopRefreshAd() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    /** Stops this AdVision: the refresh timer, every count-down timer, the fetch, and the dialog. */
    public void stopAllTask() {
        stopRefreshAd();
        this.stateHandler.removeMessages(0);
        if (this.noAdTimer != null) {
            this.noAdTimer.cancel();
            this.noAdTimer = null;
        }
        if (this.requestTimeoutTimer != null) {
            this.requestTimeoutTimer.cancel();
            this.requestTimeoutTimer = null;
        }
        if (this.connectRestartTimer != null) {
            this.connectRestartTimer.cancel();
            this.connectRestartTimer = null;
        }
        if (this.displayTimer != null) {
            this.displayTimer.cancel();
            this.displayTimer = null;
        }
        if (this.showEffectTimer != null) {
            this.showEffectTimer.cancel();
            this.showEffectTimer = null;
        }
        if (this.clickEffectTimer != null) {
            this.clickEffectTimer.cancel();
            this.clickEffectTimer = null;
        }
        if (this.fetchTask != null) {
            this.fetchTask.cancel(true);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /** A tap on the ad on show: asks its click URL what to do (ParseResponseThread). */
    private void onAdClick() {
        String url = this.shownClickUrl;
        if (this.clickState == 1 || url == null || url.isEmpty()) {
            return;
        }
        this.clickState = 1;
        if (getContext() instanceof Activity) {
            if (this.dialog == null) {
                this.dialog = new AlertDialog.Builder(getContext()).setMessage("\u2026").create();
            }
            this.dialog.show();
        }
        new ParseResponseThread(this, url).start();
    }

    /** Opens what the click response asked for. Called on ParseResponseThread's thread. */
    void performClickEffect(int effect) {
        Intent intent;
        switch (effect) {
            case 1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.adUrl));
                break;
            case 2:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.downloadUrl));
                break;
            case 3:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + this.emailAddress));
                intent.putExtra(Intent.EXTRA_SUBJECT, this.emailTitle);
                intent.putExtra(Intent.EXTRA_TEXT, this.emailContent);
                break;
            case 4:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this.telNumber));
                break;
            case 5:
                intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, this.searchKey);
                break;
            case 6:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(this.mapAddress)));
                break;
            case 7:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + this.smsPhone));
                intent.putExtra("sms_body", this.smsContent);
                break;
            case 8:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(this.videoUrl), "video/*");
                break;
            default:
                this.clickState = 0;
                return;
        }
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final Intent start = intent;
        this.clickHandler.post(() -> {
            try {
                getContext().startActivity(start);
            } catch (RuntimeException e) {
                // no app handles it (or it is not allowed): nothing to open
            }
        });
        this.clickState = 0;
    }
}

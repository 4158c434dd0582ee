// Stand-in for CheckVersionLib (com.allenliu.versionchecklib), which no registry serves: a small
// replacement that requests the version URL and shows the app's own version dialog.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.OnCancelListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A version mission: GET the request URL, let the listener turn the answer into UIData, and show
 * the custom version dialog for it. Downloading the package is left to the dialog's own buttons.
 */
public class DownloadBuilder {
    private final String requestUrl;
    private final RequestVersionListener requestVersionListener;
    private OnCancelListener onCancelListener;
    private CustomVersionDialogListener customVersionDialogListener;
    private volatile boolean cancelled;
    private Dialog versionDialog;

    DownloadBuilder(String requestUrl, RequestVersionListener requestVersionListener) {
        this.requestUrl = requestUrl;
        this.requestVersionListener = requestVersionListener;
    }

    /**
     * Download settings: this replacement leaves downloading to the dialog, so they are not used.
     */
    public DownloadBuilder setApkName(String apkName) {
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        this.customVersionDialogListener = listener;
        return this;
    }

    /**
     * Here the request runs on a plain thread, and the dialog opens on the given context. The
     * library instead runs a mission from its own service and shows the version dialog in an
     * activity of its own.
     */
    public void executeMission(final Context context) {
        AllenVersionChecker.getInstance().startMission(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = get(requestUrl);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onRequestSucceeded(context, result);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                requestVersionListener.onRequestVersionFailure(e.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Drops the pending answer and closes the version dialog if it is showing.
     */
    public void cancel() {
        cancelled = true;
        if (versionDialog != null) {
            versionDialog.dismiss();
            versionDialog = null;
        }
    }

    private void onRequestSucceeded(Context context, String result) {
        if (cancelled) {
            return;
        }
        UIData uiData = requestVersionListener.onRequestVersionSuccess(this, result);
        // A null UIData means there is nothing to update to.
        if (uiData == null || customVersionDialogListener == null) {
            return;
        }
        // The library finds the commit and cancel buttons of a custom dialog by fixed view ids and
        // starts the download from them; nothing here looks them up.
        versionDialog = customVersionDialogListener.getCustomVersionDialog(context, uiData);
        versionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
        versionDialog.show();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

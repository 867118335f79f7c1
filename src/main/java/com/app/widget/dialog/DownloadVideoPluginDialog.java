package com.app.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.app.R;

/**
 * Tells the user that video chat needs the video plugin. The download button hands the plugin URL
 * to the system's DownloadManager and closes the dialog.
 */
public class DownloadVideoPluginDialog extends DialogFragment {
    private String url;
    private DialogInterface.OnDismissListener listener;

    /**
     * type, from and version describe the caller's context and are not used here. The listener,
     * which may be null, is told when the dialog closes.
     */
    public DownloadVideoPluginDialog configure(int type, String url, int from, int version,
            DialogInterface.OnDismissListener listener) {
        // Call before show; url is read only when the download button is pressed.
        this.url = url;
        this.listener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dlg_video_plugin_needed)
                .setPositiveButton(R.string.dlg_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager manager = (DownloadManager)getActivity()
                                .getSystemService(Context.DOWNLOAD_SERVICE);
                        // Uri.parse does not check the URL; DownloadManager.Request accepts only
                        // http or https and throws otherwise.
                        manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
                    }
                })
                .setNegativeButton(R.string.dlg_cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for both buttons and for back, since each closes the dialog.
        super.onDismiss(dialog);
        // Without a listener nothing else happens on close.
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}

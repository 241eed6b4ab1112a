/*
 * Shows a dialog offering a version the caller has already fetched. Its update button hands the
 * package url to a new UpdateVersionService and starts that service's download dialog.
 */
package com.cn.zalsarex.updateversion;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.VersionEntivity;

/**
 * Offers a newer version the caller already fetched: a dialog with the version, "cancel" and
 * "update"; update downloads and installs it through UpdateVersionService.
 */
public class UpdateVersionUtil {
    private final Context context;
    private VersionEntivity versionInfo;

    public UpdateVersionUtil(Context context) {
        this.context = context;
    }

    /**
     * Must be called before showUpdateVersionDialog, which reads the version and url from it.
     */
    public void setVersionInfo(VersionEntivity versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void showUpdateVersionDialog() {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_version_updata, null);
        TextView version = (TextView) layout.findViewById(R.id.version);
        version.setText(context.getString(R.string.have_usable_new_vsesion_V) + versionInfo.getVersions());
        // The layout's own buttons close the dialog, because it has no builder buttons.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(layout).create();
        layout.findViewById(R.id.update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.update_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UpdateVersionService service = new UpdateVersionService(context);
                // setUrl replaces checkUpdate here, so no second version request is made.
                service.setUrl(versionInfo.getUrl());
                service.showDownloadDialog();
            }
        });
        dialog.show();
    }
}

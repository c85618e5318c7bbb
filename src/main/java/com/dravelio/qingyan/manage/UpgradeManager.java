/*
 * Asks the server for a newer app version and, when the reply has a download URL, offers it in a
 * dialog whose update button opens that URL in another app. update() is the quiet path,
 * checkUpdate() lets a caller handle the result itself through UpdateListener, and
 * showUpgradeInfo() builds the dialog. All three use the Activity given to the constructor.
 */
package com.dravelio.qingyan.manage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dravelio.qingyan.controller.BaseController;
import com.dravelio.qingyan.controller.OthersController;
import com.dravelio.qingyan.dao.UpgradeDto;
import com.dravelio.qingyan.entity.UpgradeEntity;
import com.dravelio.qingyan.event.UpgradeResultEvent;
import com.dravelio.qingyan.ui.dialog.CommAlertDialog;
import com.dravelio.qingyan.util.LogUtil;
import com.vanpro.data.core.http.XrkDataListener;
import com.vanpro.data.core.http.response.HttpError;
import com.vanpro.data.core.http.util.StringUtils;

/**
 * Asks the server for the latest version of the app and offers a newer one in a dialog whose OK
 * opens the download URL.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";

    private Activity mActivity;

    public interface UpdateListener {
        /** The reply's body: null, or one without a download URL, when there is no newer version. */
        void resule(UpgradeEntity data);

        void fail();
    }

    public UpgradeManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * Checks quietly: only a newer version shows something.
     */
    public void update() {
        checkUpdate(new UpdateListener() {
            @Override
            public void resule(UpgradeEntity data) {
                // The finishing check keeps a dialog from being shown on a screen that is going
                // away.
                if (data != null && StringUtils.isNotEmpty(data.getDownloadUrl()) && !mActivity.isFinishing()) {
                    showUpgradeInfo(data);
                }
            }

            @Override
            public void fail() {
                LogUtil.e(TAG, "check update failed");
            }
        });
    }

    public void checkUpdate(final UpdateListener listener) {
        OthersController.checkUpdate(mActivity, new XrkDataListener() {
            @Override
            public void success(Object data) {
                UpgradeDto dto = (UpgradeDto) data;
                // The event is built only so isReqSucc can write the head's state into it; it is
                // then dropped and never posted.
                if (BaseController.isReqSucc(dto, new UpgradeResultEvent())) {
                    listener.resule(dto.getBody());
                } else {
                    // A refused head and an HTTP error both end in fail(), so the caller cannot
                    // tell them apart.
                    listener.fail();
                }
            }

            @Override
            public void fail(HttpError error) {
                listener.fail();
            }
        });
    }

    public void showUpgradeInfo(final UpgradeEntity data) {
        final CommAlertDialog dialog = new CommAlertDialog(mActivity);
        dialog.setMessage("发现新版本 " + data.getVersionName() + "\n" + data.getDescription());
        dialog.setOkBtn("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed here because a listener that is set stops CommAlertDialog
                // from closing it itself.
                dialog.dismiss();
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getDownloadUrl())));
            }
        });
        // A null listener makes this button simply close the dialog.
        dialog.setCancelBtn("以后再说", null);
        dialog.show();
    }
}

/*
 * Receives download events for an offline map region and passes them to an optional progress
 * delegate, an optional download button and a message dialog. Each status update becomes either a
 * rounded percentage while downloading or an end-of-progress call on completion, and completion
 * also stores the downloaded flag in preferences. Errors and tile-limit events only show a
 * message. The Activity is held weakly, and one dialog built in the constructor is reused for
 * every message. The caller invokes startDownload separately to begin the progress display.
 */
package it.lastminute.offlinemaps;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.mapbox.mapboxsdk.offline.OfflineRegion;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;
import com.fenlara.m2acore.helpers.M2AAlertDialogHelper;
import com.fenlara.m2acore.helpers.M2ALog;
import com.fenlara.m2acore.helpers.M2APreferenceHelper;
import com.fenlara.m2acore.maps.LMOfflineMapProgressDelegate;

import java.lang.ref.WeakReference;

public class LMOfflineRegionDownloadObserver implements OfflineRegion.OfflineRegionObserver {

    private static final String TAG = LMOfflineRegionDownloadObserver.class.getName();

    /**
     * Held weakly so this observer does not keep the Activity reachable; each use checks get() for
     * null first.
     */
    private final WeakReference<Activity> activityRef;
    private final LMOfflineMapProgressDelegate offlineMapProgressDelegate;
    private final View downloadButton;
    /**
     * Stays null when constructed without an Activity, so showMessage then does nothing.
     */
    @Nullable
    private AlertDialog alertDialog;

    /**
     * Constructor
     *
     * @param activity                The Activity
     * @param offlineMapProgressDelegate The Progress delegate
     * @param downloadButton          The download button
     */
    public LMOfflineRegionDownloadObserver(@Nullable final Activity activity,
                                           @Nullable final LMOfflineMapProgressDelegate offlineMapProgressDelegate,
                                           @Nullable final View downloadButton) {

        this.offlineMapProgressDelegate = offlineMapProgressDelegate;
        this.activityRef = new WeakReference<>(activity);
        this.downloadButton = downloadButton;

        if (activity != null) {
            AlertDialog.Builder alertBuilder = M2AAlertDialogHelper.getBuilder(activity);
            // The positive button has no listener, so pressing it only dismisses the dialog.
            alertBuilder.setPositiveButton(activity.getString(R.string.ok), null);
            alertDialog = alertBuilder.create();

        }
    }

    /**
     * Start download
     */
    public void startDownload() {

        M2ALog.d(TAG, "startDownload()");

        if (offlineMapProgressDelegate != null) {
            // Exceptions thrown by the delegate are logged and swallowed, so startDownload never
            // propagates them.
            try {
                offlineMapProgressDelegate.startProgress();
            } catch (Exception e) {
                M2ALog.e(TAG, Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onStatusChanged(OfflineRegionStatus status) {
        M2ALog.d(TAG, "onStatusChanged()");
        // Calculate the download percentage and update the progress
        double percentage = 0.0;

        if (status.getRequiredResourceCount() >= 0) {
            // The count is a long multiplied by 100.0, so the division is in floating point; for
            // example 30 of 120 resources gives 25.0.
            percentage = 100.0 * status.getCompletedResourceCount() / status.getRequiredResourceCount();
        }

        if (offlineMapProgressDelegate != null) {
            // Completion is checked first; progress is reported only once the SDK marks the
            // required count as precise. With no delegate, neither branch runs.
            if (status.isComplete()) {
                // Download complete
                onDownloadCompleted(offlineMapProgressDelegate);
            } else if (status.isRequiredResourceCountPrecise()) {
                // Download in progress
                onDownload(percentage, offlineMapProgressDelegate);
            }
        }

        // Logged on every update, whether or not a delegate is set.
        M2ALog.d(TAG, String.format("%s/%s resources; %s bytes downloaded.",
                status.getCompletedResourceCount(),
                status.getRequiredResourceCount(),
                status.getCompletedResourceSize()));

    }

    /**
     * On download progress
     *
     * @param percentage                 Download percentage
     * @param offlineMapProgressDelegate The Progress delegate
     */
    private void onDownload(double percentage, LMOfflineMapProgressDelegate offlineMapProgressDelegate) {
        M2ALog.d(TAG, "onDownload()");
        // Math.round returns a long that is narrowed to int; for example 33.5 becomes 34.
        offlineMapProgressDelegate.setPercentage((int) Math.round(percentage));

        if (downloadButton != null) {
            // The button is hidden on every progress update, not only once.
            downloadButton.setVisibility(View.GONE);
        }
    }

    /**
     * On download completed
     *
     * @param offlineMapProgressDelegate The Progress delegate
     */
    private void onDownloadCompleted(LMOfflineMapProgressDelegate offlineMapProgressDelegate) {
        M2ALog.d(TAG, "onDownloadCompleted()");
        offlineMapProgressDelegate.endProgress();

        // If the Activity is gone, no message is shown and the downloaded flag is not saved.
        if (activityRef.get() != null) {
            showMessage(activityRef.get().getString(R.string.msg_downloades_successfully));
            M2APreferenceHelper.saveOfflineMapIsDownloaded(activityRef.get(), true);
        }


        if (downloadButton != null) {
            downloadButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(OfflineRegionError error) {
        M2ALog.d(TAG, "onError()");
        // Only logs and shows a message; the delegate's endProgress is not called here.
        M2ALog.e(TAG, "onError reason: " + error.getReason());
        M2ALog.e(TAG, "onError message: " + error.getMessage());
        if (activityRef.get() != null) {
            showMessage(activityRef.get().getString(R.string.msg_download_error));
        }
    }

    /**
     * Shows a message
     *
     * @param message Message to show
     */
    private void showMessage(String message) {
        M2ALog.d(TAG, "showMessage()");
        // A message that arrives while the dialog is already showing is dropped, not queued.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.setMessage(message);
            alertDialog.show();
        }
    }

    @Override
    public void mapboxTileCountLimitExceeded(long limit) {
        M2ALog.e(TAG, "Mapbox tile count limit exceeded: " + limit);
        // The limit value is only logged; the user sees a fixed message when the Activity is still
        // present.
        if (activityRef.get() != null) {
            showMessage(activityRef.get().getString(R.string.msg_tile_exceeded));
        }
    }
}

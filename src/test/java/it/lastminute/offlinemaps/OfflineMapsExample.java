/*
 * Runs the observer through one whole download as an app would, with a printing delegate, then
 * prints each dialog's message and the saved flag, so the output shows the sequence end to end.
 */
package it.lastminute.offlinemaps;

import static it.lastminute.offlinemaps.LMOfflineRegionDownloadObserverTest.make;
import static it.lastminute.offlinemaps.LMOfflineRegionDownloadObserverTest.status;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.fenlara.m2acore.maps.LMOfflineMapProgressDelegate;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The observer as an app and the SDK run it; this class is the app's delegate. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapsExample implements LMOfflineMapProgressDelegate {

    public void startProgress() {
        System.out.println("delegate: startProgress");
    }

    public void setPercentage(int percentage) {
        System.out.println("delegate: setPercentage " + percentage);
    }

    public void endProgress() {
        System.out.println("delegate: endProgress");
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        LMOfflineRegionDownloadObserver observer = new LMOfflineRegionDownloadObserver(activity, this, button);
        observer.startDownload();

        // This status is imprecise, so the tests expect nothing to be printed for it.
        observer.onStatusChanged(status(1, 5, 40, false));
        // Precise statuses reach the delegate as a percentage of completed over required: 37 of 80
        // is 46.25, and 79 of 120 about 65.8, before rounding.
        observer.onStatusChanged(status(1, 37, 80, true));
        observer.onStatusChanged(status(1, 79, 120, true));
        // The tests expect a precise status to hide the button, so this prints false.
        System.out.println("button visible: " + (button.getVisibility() == View.VISIBLE));
        // Completed equals required, which takes the finished path: endProgress, a dialog and the
        // saved flag.
        observer.onStatusChanged(status(0, 120, 120, true));
        printMessage();
        observer.onError(make(OfflineRegionError.class, "REASON_SERVER", "HTTP 500"));
        printMessage();
        observer.mapboxTileCountLimitExceeded(6000);
        printMessage();
        // Expected true, since the finished status above saved it.
        System.out.println("offline map is downloaded: " + PreferenceManager
                .getDefaultSharedPreferences(activity).getBoolean("offline_map_is_downloaded", false));
    }

    /**
     * Prints the latest dialog's message, then dismisses it so the next step starts with no dialog
     * on screen.
     */
    private static void printMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + shadowOf(dialog).getMessage());
        dialog.dismiss();
    }
}

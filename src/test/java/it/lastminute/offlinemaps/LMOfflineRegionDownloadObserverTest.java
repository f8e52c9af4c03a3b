/*
 * Robolectric tests of LMOfflineRegionDownloadObserver, with the test class as its progress
 * delegate. Each delegate call appends to one string, so a single assertEquals checks both which
 * calls came and their order. SDK statuses and errors are built through their private
 * constructors, and dialogs are read back through ShadowAlertDialog. JUnit makes a new instance
 * per test, so every field starts fresh in each test.
 */
package it.lastminute.offlinemaps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.fenlara.m2acore.maps.LMOfflineMapProgressDelegate;
import com.mapbox.mapboxsdk.offline.OfflineRegionError;
import com.mapbox.mapboxsdk.offline.OfflineRegionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LMOfflineRegionDownloadObserverTest implements LMOfflineMapProgressDelegate {

    /**
     * Each token ends with a space: start, then 49, then end gives "start 49 end ".
     */
    private String calls = "";
    /**
     * When set, startProgress throws it; the test declares no expected exception, so it passes
     * only if startDownload keeps this from propagating.
     */
    private RuntimeException startFailure;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Button button = new Button(activity);
    private final LMOfflineRegionDownloadObserver observer =
            new LMOfflineRegionDownloadObserver(activity, this, button);

    public void startProgress() {
        if (startFailure != null) {
            throw startFailure;
        }
        calls += "start ";
    }

    public void setPercentage(int percentage) {
        calls += percentage + " ";
    }

    public void endProgress() {
        calls += "end ";
    }

    /** Makes what the SDK's native side makes, through its private constructor. */
    static <T> T make(Class<T> type, Object... args) throws Exception {
        // Relies on the first declared constructor matching args; newInstance unboxes them for
        // primitive parameters and throws if their count or types differ.
        var constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        return type.cast(constructor.newInstance(args));
    }

    /** State 0 is OfflineRegion.STATE_INACTIVE. */
    static OfflineRegionStatus status(int state, long completed, long required, boolean precise)
            throws Exception {
        // For example, status(1, 39, 80, true) gives state 1, with 39 completed of 80 required,
        // flagged precise.
        return make(OfflineRegionStatus.class, state, completed, 0L, 0L, 0L, required, precise);
    }

    private String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null means no dialog is on screen, whether none was ever built or the latest was
        // dismissed.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startDownloadStartsProgressEvenIfItFails() {
        observer.startDownload();
        assertEquals("start ", calls);
        startFailure = new IllegalStateException();
        observer.startDownload();
    }

    @Test
    public void preciseStatusSetsRoundedPercentageAndHidesButton() throws Exception {
        // An imprecise status is expected to change nothing: no delegate call, and the button
        // stays visible.
        observer.onStatusChanged(status(1, 10, 80, false));
        assertTrue(calls.isEmpty());
        assertEquals(View.VISIBLE, button.getVisibility());
        // 39 of 80 is 48.75 percent; expecting 49 rather than 48 checks rounding, not truncation.
        observer.onStatusChanged(status(1, 39, 80, true));
        assertEquals("49 ", calls);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void completeStatusEndsProgressShowsSuccessAndSavesFlag() throws Exception {
        // State 0 with completed equal to required counts as finished.
        observer.onStatusChanged(status(0, 80, 80, true));
        assertEquals("end ", calls);
        assertEquals(activity.getString(R.string.msg_downloades_successfully), shownMessage());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("offline_map_is_downloaded", false));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void errorIsShownAndALaterMessageDropped() throws Exception {
        observer.onError(make(OfflineRegionError.class, "REASON_SERVER", "HTTP 500"));
        // Sent after the error; the latest dialog must still carry the error text.
        observer.mapboxTileCountLimitExceeded(6000);
        assertEquals(activity.getString(R.string.msg_download_error), shownMessage());
    }

    @Test
    public void tileLimitIsShown() {
        observer.mapboxTileCountLimitExceeded(6000);
        assertEquals(activity.getString(R.string.msg_tile_exceeded), shownMessage());
    }

    @Test
    public void withoutDelegateOrActivityNothingIsShown() throws Exception {
        // With a null delegate, even a finished download leaves the button visible.
        new LMOfflineRegionDownloadObserver(activity, null, button).onStatusChanged(status(0, 80, 80, true));
        assertEquals(View.VISIBLE, button.getVisibility());
        LMOfflineRegionDownloadObserver alone = new LMOfflineRegionDownloadObserver(null, this, button);
        // A null activity means no dialog, but the delegate still gets endProgress; calls holds
        // only that, since the first observer had no delegate.
        alone.onStatusChanged(status(0, 80, 80, true));
        alone.mapboxTileCountLimitExceeded(6000);
        assertEquals("end ", calls);
        assertNull(shownMessage());
    }
}

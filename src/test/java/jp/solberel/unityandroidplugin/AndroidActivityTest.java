/*
 * Tests AndroidActivity's static methods as a Unity script would call them, against the stubbed
 * AdController. The stub logs preloading under the "AdController" tag. Its dialog text is
 * "mediaCode dialogType creativeStyle", so the tests read the controller's settings back out of
 * the shown message. The controller lives in a private static field, which the tests read and
 * clear through reflection. logs() is public so the GameFeat tests can reuse it.
 */
package jp.solberel.unityandroidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidActivityTest {

    @Before
    public void resetStatics() throws Exception {
        // The fixed media code "__TEST__" gives the known prefix seen in the expected log lines
        // and dialog texts. The log is cleared so each test sees only its own entries.
        AndroidActivity.m_instance = null;
        AndroidActivity.isPopup = false;
        AndroidActivity.setMediaCode("__TEST__");
        // The first null is the receiver, which is ignored for a static field; the second null
        // clears the controller.
        controllerField().set(null, null);
        ShadowLog.clear();
    }

    private static Field controllerField() throws Exception {
        Field field = AndroidActivity.class.getDeclaredField("_adController");
        field.setAccessible(true);
        return field;
    }

    private static ActivityController<AndroidActivity> launch() {
        return Robolectric.buildActivity(AndroidActivity.class).setup();
    }

    /**
     * Returns only the message text of each entry for the tag, in the order it was logged.
     */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Reads the stub's message TextView, which holds "mediaCode dialogType creativeStyle", from
     * the newest dialog.
     */
    private static String shownText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void launchSetsInstanceAndPreloadingFollowsPauseAndResume() {
        ActivityController<AndroidActivity> unity = launch();
        assertSame(unity.get(), AndroidActivity.instance());
        AndroidActivity.setUpSolbeRelController();
        // Clearing here drops the "started" line from setup, leaving only the lines caused by
        // pause and resume.
        ShadowLog.clear();
        unity.pause().resume();
        assertEquals(List.of("preloading stopped: __TEST__", "preloading started: __TEST__"), logs("AdController"));
    }

    @Test
    public void mediaCodeAndPopupTypeSetBeforeSetupReachTheController() {
        launch();
        AndroidActivity.setMediaCode("MEDIA");
        AndroidActivity.setAidPopupType(true);
        AndroidActivity.showAidDialog();
        assertEquals("MEDIA ON_DEMAND PLAIN_TEXT", shownText());
    }

    @Test
    public void setupBeforeOnCreateFailsAndSucceedsOnceAfterIt() throws Exception {
        // No activity exists yet, so the stub's AdController constructor throws
        // IllegalArgumentException. The activity is expected to log "Exception in creation" under
        // "Unity" and leave the field null.
        AndroidActivity.setUpSolbeRelController();
        assertNull(controllerField().get(null));
        assertTrue(logs("Unity").contains("Exception in creation"));
        launch();
        AndroidActivity.setUpSolbeRelController();
        Object controller = controllerField().get(null);
        assertNotNull(controller);
        // A second setup after success must keep the same controller, which is why only one
        // "preloading started" line is expected.
        AndroidActivity.setUpSolbeRelController();
        assertSame(controller, controllerField().get(null));
        assertEquals(List.of("preloading started: __TEST__"), logs("AdController"));
    }

    @Test
    public void showAidDialogShowsOnDemandOnceWhileItIsUp() {
        // Only one dialog may appear while the first is still up, yet both calls are expected to
        // send aidDidOpenDialog.
        launch();
        AndroidActivity.showAidDialog();
        AndroidActivity.showAidDialog();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("__TEST__ ON_DEMAND POPUP_IMAGE", shownText());
        assertEquals(List.of("AidManager.aidDidOpenDialog()", "AidManager.aidDidOpenDialog()"),
                logs("UnitySendMessage"));
    }

    @Test
    public void closeButtonNotifiesUnityAndClosesTheDialog() {
        launch();
        AndroidActivity.showAidDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(android.R.id.closeButton).performClick();
        assertFalse(dialog.isShowing());
        // Entry 0 is the aidDidOpenDialog sent when the dialog was shown, so the close callback is
        // entry 1.
        assertEquals("AidManager.aidButtonClosePressed()", logs("UnitySendMessage").get(1));
    }

    @Test
    public void backButtonShowsTheExitDialog() {
        launch();
        AndroidActivity.setUpSolbeRelController();
        AndroidActivity.backBunttonPressed();
        assertEquals("__TEST__ ON_EXIT POPUP_IMAGE", shownText());
    }

    @Test
    public void aidStopAndStartPreloadingReachTheController() {
        launch();
        AndroidActivity.setUpSolbeRelController();
        ShadowLog.clear();
        AndroidActivity.aidStopPreloading();
        AndroidActivity.aidStartPreloading();
        assertEquals(List.of("preloading stopped: __TEST__", "preloading started: __TEST__"), logs("AdController"));
    }
}

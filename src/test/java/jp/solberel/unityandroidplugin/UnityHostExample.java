/*
 * A single run that asserts nothing. It opens and closes an aid dialog and the exit dialog,
 * activates GameFeat, places and loads two icons, and finishes both popups. It then removes the
 * icons and takes the activity through pause, stop and destroy, so the log shows each step in
 * order.
 */
package jp.solberel.unityandroidplugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.basicinc.gamefeat.android.unity.GameFeatUnityPlugin;

/**
 * Plays Unity's part: launches AndroidActivity, makes the static calls that a game's scripts make,
 * and prints the log. Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * The button ids come from the stubs: closeButton for aid dialogs, button1 (Finish) and
     * button2 (Close) for GameFeat popups.
     */
    private static void playerClicks(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    @Test
    public void run() {
        // Sending the shadow log to stdout prints each line as it is written, which is this run's
        // only output.
        ShadowLog.stream = System.out;
        ActivityController<AndroidActivity> unity = Robolectric.buildActivity(AndroidActivity.class).setup();
        AndroidActivity activity = unity.get();

        AndroidActivity.setMediaCode("__TEST__");
        // Per AndroidActivityTest, false gives the POPUP_IMAGE style.
        AndroidActivity.setAidPopupType(false);
        AndroidActivity.showAidDialog();
        playerClicks(android.R.id.closeButton);
        AndroidActivity.backBunttonPressed();
        playerClicks(android.R.id.closeButton);

        GameFeatUnityPlugin.activateGF(activity, false, true, true);
        GameFeatUnityPlugin.initIconAd(activity);
        GameFeatUnityPlugin.setIconAd(activity, 96, 96, 0, 0);
        GameFeatUnityPlugin.setIconAd(activity, 96, 96, 120, 0);
        GameFeatUnityPlugin.loadIconAd(activity);
        // The popup probability is never set, so the stub keeps 100. The check nextInt(100) >= 100
        // is then never true, and the popup always shows.
        GameFeatUnityPlugin.loadPopupAd(activity, "GameFeatManager");
        playerClicks(android.R.id.button1);
        GameFeatUnityPlugin.loadExitPopupAd(activity, "GameFeatManager");
        playerClicks(android.R.id.button2);
        GameFeatUnityPlugin.removeIconAd(activity);

        unity.pause().stop().destroy();
    }
}

/*
 * Robolectric tests that drive GameFeatUnityPlugin's static entry points on a launched
 * AndroidActivity and check the results in three places: the activity's view tree, the plugin's
 * static fields, and the Android log. The stubbed GameFeat controller and UnityPlayer write to
 * that log. The plugin's state is static, so each test starts from the reset in launch(). Popup
 * tests find the stub's dialog through ShadowDialog, click its buttons, and compare the callbacks
 * sent back to the named Unity object.
 */
package jp.basicinc.gamefeat.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static jp.solberel.unityandroidplugin.AndroidActivityTest.logs;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.solberel.unityandroidplugin.AndroidActivity;

@RunWith(RobolectricTestRunner.class)
public class GameFeatUnityPluginTest {

    private Activity activity;

    @Before
    public void launch() {
        // These static fields outlive a single test inside the same JVM, so they are reset here to
        // keep one test's controller or icons out of the next. The icon list gets a fresh empty
        // list rather than null because tests read its size.
        GameFeatUnityPlugin.gfController = null;
        GameFeatUnityPlugin.container = null;
        GameFeatUnityPlugin.iconViewLists = new ArrayList<GameFeatIconView>();
        activity = Robolectric.buildActivity(AndroidActivity.class).setup().get();
    }

    /**
     * Places two icons in order, then loads them. The second setIconAd call (width 70, height 80,
     * left 100, top 0) is the one whose layout the icon test checks.
     */
    private void placeIcons() {
        GameFeatUnityPlugin.initIconAd(activity);
        GameFeatUnityPlugin.setIconAd(activity, 50, 60, 10, 20);
        GameFeatUnityPlugin.setIconAd(activity, 70, 80, 100, 0);
        GameFeatUnityPlugin.loadIconAd(activity);
    }

    @Test
    public void activateGFMakesAndActivatesTheController() {
        // The stub's activateGF first calls init, which logs "init: ..." under the same tag, so
        // the flags line is entry 1, not 0.
        GameFeatUnityPlugin.activateGF(activity, true, false, true);
        assertNotNull(GameFeatUnityPlugin.gfController);
        assertEquals("activateGF useCustom=true useIcon=false usePopup=true", logs("GameFeat").get(1));
    }

    @Test
    public void iconAdsArePlacedLoadedAndNotPlacedTwice() {
        placeIcons();
        RelativeLayout container = GameFeatUnityPlugin.container;
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        // The icon's own params are not checked here. The size and margins are expected on the
        // layout params of its parent, and they match the last setIconAd call.
        GameFeatIconView icon = activity.findViewById(1713033990 + 1000000);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) icon.getParent()).getLayoutParams();
        assertEquals(List.of(70, 80, 100, 0), List.of(params.width, params.height, params.leftMargin, params.topMargin));
        // This only checks that some view carries this id; the test asserts nothing further about
        // it.
        assertNotNull(activity.findViewById(1713033990 + 100000 + 20));
        assertEquals(2, GameFeatUnityPlugin.iconViewLists.size());
        // The stub's startIconAd paints every view registered through addLoader with 0xFF2E7D32.
        // This colour on both icons therefore shows that each icon was registered and started by
        // loadIconAd.
        for (GameFeatIconView iconView : GameFeatUnityPlugin.iconViewLists) {
            assertEquals(0xFF2E7D32, ((ColorDrawable) iconView.getBackground()).getColor());
        }
        // Repeating the last placement with identical values must leave the container at two
        // children instead of adding a third.
        GameFeatUnityPlugin.setIconAd(activity, 70, 80, 100, 0);
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void removeIconAdStopsIconsAndEmptiesTheContainer() {
        placeIcons();
        // The reference is taken before removal so the check works whatever the list holds
        // afterwards. The stub's stopIconAd nulls each registered icon's background.
        GameFeatIconView icon = GameFeatUnityPlugin.iconViewLists.get(0);
        GameFeatUnityPlugin.removeIconAd(activity);
        assertNull(icon.getBackground());
        assertEquals(0, GameFeatUnityPlugin.container.getChildCount());
    }

    @Test
    public void popupHeldBackByProbabilityZeroReportsFailure() throws InterruptedException {
        // The setup runs on a separate thread, as a Unity script would. Any work the plugin posts
        // to the main looper only runs at the idle() call below, so idling must come before
        // loadPopupAd. With probability 0, the stub's test random.nextInt(100) >= 0 holds for
        // every draw from 0 to 99. Every request therefore takes the onViewError path and no
        // dialog is built.
        Thread unityThread = new Thread(() -> {
            GameFeatUnityPlugin.activateGF(activity, false, false, true);
            GameFeatUnityPlugin.setPopupProbability(0);
        });
        unityThread.start();
        unityThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        GameFeatUnityPlugin.loadPopupAd(activity, "GF");
        assertNull(ShadowDialog.getLatestDialog());
        // The UnityPlayer stub logs gameObject.method(message), so "GF" here is the object name
        // passed to loadPopupAd.
        assertEquals(List.of("GF.failGameFeatPopupData()"), logs("UnitySendMessage"));
    }

    /**
     * Shows the popup twice: the first time it is ended with button1 (the stub's Finish), the
     * second time with button2 (Close). The stub's click handler dismisses the dialog before
     * calling the listener, and showPopup calls onViewSuccess right after show(). That gives the
     * expected log order: show, finish, show, close.
     */
    private void showFinishAndClose(Runnable load, String title) {
        GameFeatUnityPlugin.activateGF(activity, false, false, true);
        load.run();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        load.run();
        // The second load builds a new Dialog, so the latest dialog is looked up again instead of
        // reusing the first one.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("GF.didShowGameFeatPopup()", "GF.didFinishGameFeatPopup()",
                "GF.didShowGameFeatPopup()", "GF.didCloseGameFeatPopup()"), logs("UnitySendMessage"));
    }

    @Test
    public void popupShowsAndReportsFinishAndClose() {
        showFinishAndClose(() -> GameFeatUnityPlugin.loadPopupAd(activity, "GF"), "Popup");
    }

    @Test
    public void exitPopupShowsAndReportsFinishAndClose() {
        showFinishAndClose(() -> GameFeatUnityPlugin.loadExitPopupAd(activity, "GF"), "Exit popup");
    }
}

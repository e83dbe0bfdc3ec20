/*
 * A Unity player activity that exposes static entry points so Unity can drive an AdController. Its
 * static state is the media code and popup flag set from Unity, the activity stored in onCreate,
 * and the single controller. setUpSolbeRelController builds the controller from that activity and
 * those settings, so onCreate and the setters must come first. Lifecycle callbacks and static
 * helpers then start and stop preloading. Dialogs open on demand or on exit, and the show and
 * close-button events are reported to the "AidManager" GameObject.
 */
package jp.solberel.unityandroidplugin;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import jp.live_aid.aid.AdController;

public class AndroidActivity extends UnityPlayerActivity {

    // define media_code
    private static String kMediaCode = "__TEST__";

    /**
     * Set in onCreate and passed to the AdController constructor, so setup before onCreate hands
     * the controller a null activity.
     */
    public static AndroidActivity m_instance;

    public static AndroidActivity instance(){
        if(m_instance == null)
        {
            m_instance = new AndroidActivity();
        }
        return m_instance;
    }

    // for link Unity
    public static void setMediaCode(String mediaCode)
    {
        // This only takes effect if it runs before setUpSolbeRelController, because the controller is
        // built once and reads kMediaCode only at that moment.
        kMediaCode = mediaCode;
        Log.v("Unity", mediaCode);
    }

    /**
     * Read only when the controller is built, so later changes have no effect on an existing
     * controller.
     */
    public static boolean isPopup = false;
    public static void setAidPopupType(boolean type){
        isPopup = type;
        Log.v("Unity", (isPopup?"isPopup: YES":"isPopup: NO"));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        m_instance = this;

        Log.v("Unity", "onCreate run at: " + System.currentTimeMillis());
    }

    /**
     * This is static, so it lives for the whole process and is created at most once, by
     * setUpSolbeRelController.
     */
    private static AdController _adController;

    @Override
    public void onResume() {
        super.onResume();

        Log.v("Unity", "start loading called");
        // Preloading restarts after every pause, but only once setUpSolbeRelController has created
        // the controller.
        if (_adController != null) _adController.startPreloading();

        Log.v("Unity", "onResume run at: " +System.currentTimeMillis());
    }

    @Override
    public void onPause() {
        super.onPause();

        if (_adController != null) _adController.stopPreloading();
    }

    /**
     * These let Unity pause or resume preloading apart from the lifecycle, and they do nothing
     * before setup.
     */
    public static void aidStopPreloading()
    {
        if (_adController != null){
            _adController.stopPreloading();
        }
    }

    public static void aidStartPreloading(){
        if (_adController != null){
            _adController.startPreloading();
        }
    }

    public static void backBunttonPressed() {
        // This has no null check, so it throws if called before setUpSolbeRelController has
        // succeeded.
        _adController.showDialog(AdController.DialogType.ON_EXIT);
    }

    //___________________________________________________________
    //---set aid adcontroller---
    public static void setUpSolbeRelController() {
        if (_adController == null) {
            try {
                // The anonymous subclass tells Unity about the close before calling super, so the
                // message goes out before the controller's own close handling.
                _adController = new AdController(kMediaCode, m_instance) {
                    @Override
                    protected void dialogCloseButtonWasClicked(Dialog dialog, View button) {
                        Log.v("Unity", " prepared for close button");
                        solbeRelDialogClosed();
                        super.dialogCloseButtonWasClicked(dialog, button);
                    }
                };

                // set creative style (plain text or popup image)
                if (isPopup){
                    // A true isPopup selects PLAIN_TEXT and false selects POPUP_IMAGE.
                    _adController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
                } else {
                    _adController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
                }
                Log.v("Unity", "_adController: " + _adController);
                Log.v("Unity", kMediaCode);
                Log.v("Unity", (isPopup?"setUpSolbeRelController isPopup: YES":"setUpSolbeRelController isPopup: NO"));

                AdController.DialogBlocker blocker = new AdController.DialogBlocker() {
                    @Override public boolean shouldBlock(AdController ctrl, AdController.DialogType dialogType) {
                        // It checks only whether a dialog is already shown and ignores dialogType,
                        // so no second dialog of any type opens over the first.
                        return _adController.isDialogShown();
                    }
                };
                _adController.setDialogBlocker(blocker);

                // Preloading starts now rather than waiting for the next onResume.
                _adController.startPreloading();

            } catch (Exception e) {
                // The exception is only logged; if it came after the assignment, the field keeps a
                // partly configured controller and later calls skip setup.
                Log.w("Unity", "Exception in creation");
                Log.e("Unity", Log.getStackTraceString(e));
            }
        }
    }

    //___________________________________________________________
    //---aid close button was clicked---
    private static void solbeRelDialogClosed(){
        Log.v("Unity", "aid closed..!");
        UnityPlayer.UnitySendMessage("AidManager", "aidButtonClosePressed", "");
    }

    //___________________________________________________________
    //---show dialog---
    public static void showAidDialog(){
        // Lazy setup lets Unity show a dialog without having called setUpSolbeRelController first.
        if(_adController == null) {
            setUpSolbeRelController();
            Log.v("Unity", "call again for re-initial AdidAd");
        }

        Log.v("Unity", " button 'show dialog' was clicked: " + _adController);
        _adController.showDialog(AdController.DialogType.ON_DEMAND);
        // Sent right after the showDialog call returns; no callback from the controller gates it.
        UnityPlayer.UnitySendMessage("AidManager", "aidDidOpenDialog", "");

        Log.v("Unity", "aid loaded..!");
    }
}

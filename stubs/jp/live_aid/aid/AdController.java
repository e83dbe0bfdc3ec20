// Stand-in for the aid ad SDK's AdController: no ad server is here, so its dialog is a plain one.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdController {

    public enum DialogType { ON_DEMAND, ON_EXIT }

    public enum CreativeStyle { PLAIN_TEXT, POPUP_IMAGE }

    public interface DialogBlocker {
        boolean shouldBlock(AdController ctrl, DialogType dialogType);
    }

    private final String mediaCode;
    private final Activity activity;
    private CreativeStyle creativeStyle = CreativeStyle.PLAIN_TEXT;
    private DialogBlocker dialogBlocker;
    private Dialog dialog;

    public AdController(String mediaCode, Activity activity) {
        if (activity == null) throw new IllegalArgumentException("AdController needs an activity");
        this.mediaCode = mediaCode;
        this.activity = activity;
    }

    public void setCreativeStyle(CreativeStyle creativeStyle) {
        this.creativeStyle = creativeStyle;
    }

    public void setDialogBlocker(DialogBlocker dialogBlocker) {
        this.dialogBlocker = dialogBlocker;
    }

    public void startPreloading() {
        Log.i("AdController", "preloading started: " + mediaCode);
    }

    public void stopPreloading() {
        Log.i("AdController", "preloading stopped: " + mediaCode);
    }

    public boolean isDialogShown() {
        return dialog != null && dialog.isShowing();
    }

    public void showDialog(DialogType dialogType) {
        if (dialogBlocker != null && dialogBlocker.shouldBlock(this, dialogType)) return;
        final Dialog shown = new Dialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setId(android.R.id.message);
        text.setText(mediaCode + " " + dialogType + " " + creativeStyle);
        layout.addView(text);
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(button -> dialogCloseButtonWasClicked(shown, button));
        layout.addView(close);
        shown.setContentView(layout);
        shown.show();
        dialog = shown;
    }

    protected void dialogCloseButtonWasClicked(Dialog dialog, View button) {
        dialog.dismiss();
    }
}

// Stand-in for the GameFeat ad SDK's controller: no ad server is here, so icons are solid
// placeholders and popups are plain dialogs.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

public class GameFeatAppController {

    private static final int PLACEHOLDER_COLOR = 0xFF2E7D32;

    private final List<GameFeatIconView> iconViews = new ArrayList<GameFeatIconView>();
    private final Random random = new Random();
    private int popupProbability = 100;

    public void init(Activity activity) {
        Log.i("GameFeat", "init: " + activity);
    }

    public void activateGF(Activity activity, boolean useCustom, boolean useIcon, boolean usePopup) {
        init(activity);
        Log.i("GameFeat", "activateGF useCustom=" + useCustom + " useIcon=" + useIcon + " usePopup=" + usePopup);
    }

    public void addIconView(GameFeatIconView iconView) {
        iconViews.add(iconView);
    }

    public void resetIconList() {
        iconViews.clear();
    }

    public void startIconAd() {
        for (GameFeatIconView iconView : iconViews) iconView.setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public void stopIconAd() {
        for (GameFeatIconView iconView : iconViews) iconView.setBackground(null);
    }

    public void setPopupProbability(int percent) {
        popupProbability = percent;
    }

    public void showPopupAdDialog(Activity activity, GameFeatPopupListener listener) {
        if (random.nextInt(100) >= popupProbability) {
            listener.onViewError();
            return;
        }
        showPopup(activity, "Popup", listener);
    }

    public void showExitPopupAdDialog(Activity activity, GameFeatPopupListener listener) {
        showPopup(activity, "Exit popup", listener);
    }

    private void showPopup(Activity activity, String title, GameFeatPopupListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle(title);
        LinearLayout layout = new LinearLayout(activity);
        addButton(layout, dialog, android.R.id.button1, "Finish", listener::onClickFinished);
        addButton(layout, dialog, android.R.id.button2, "Close", listener::onClickClosed);
        dialog.setContentView(layout);
        dialog.show();
        listener.onViewSuccess();
    }

    private static void addButton(LinearLayout layout, final Dialog dialog, int id, String text, final Runnable clicked) {
        Button button = new Button(layout.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(view -> {
            dialog.dismiss();
            clicked.run();
        });
        layout.addView(button);
    }
}

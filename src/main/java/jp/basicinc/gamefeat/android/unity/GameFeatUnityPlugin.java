/*
 * Bridges Unity calls to the GameFeat ad SDK on Android, running SDK and view work on the
 * activity's UI thread. One controller, one container layout and one list of icon views are held
 * in static fields and shared by every call. Icon ads expect this order: initIconAd makes a fresh
 * container and list, setIconAd adds positioned icons to them, loadIconAd attaches the container,
 * registers each icon with the controller and starts it, and removeIconAd stops and empties them.
 * The popup methods send four listener events back to a named Unity GameObject through
 * UnitySendMessage.
 */
package jp.basicinc.gamefeat.android.unity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.basicinc.gamefeat.android.sdk.view.listener.GameFeatPopupListener;

public class GameFeatUnityPlugin {

	static GameFeatAppController gfController;
	static RelativeLayout container;
	static float scaledDensity = 0;

	static List<GameFeatIconView> iconViewLists = new ArrayList<GameFeatIconView>();

	public static void activateGF(final Activity activity, final boolean useCustom,
			final boolean useIcon, final boolean usePopup) {

		// Controllerを作成
		final GameFeatAppController controller = gfController = new GameFeatAppController();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Controllerを開始
				controller.activateGF(activity, useCustom, useIcon, usePopup);
			}
		});
	}

	public static void initIconAd(final Activity activity) {
		// Runnables posted with runOnUiThread from another thread run in posting order, so this
		// reset lands before the runnables of any setIconAd calls made after it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				scaledDensity = metrics.scaledDensity;

				// Replacing the list, instead of clearing it, pairs it with the new container, so
				// icons from an earlier round are no longer registered by loadIconAd.
				iconViewLists = new ArrayList<GameFeatIconView>();

				// リストを初期化したらContainerも作り直す
				container = new RelativeLayout(activity);
			}
		});
	}

	public static void setIconAd(final Activity activity, final int width,
			final int height, final int x, final int y) {
		activity.runOnUiThread(new Runnable() {
			public void run() {

				// 位置から一意なビューIDを作る
				int iconViewId = 1713033990 + (x * 10000) + y;

				// Finding an existing view with that id makes a repeated call at the same x and y
				// do nothing, so a new width or height is ignored.
				GameFeatIconView iconView = activity
						.findViewById(iconViewId);
				if (iconView == null) {

					// IconAdViewをLayoutに設置
					RelativeLayout layout = new RelativeLayout(activity);

					// Each icon sits in its own wrapper layout, with x and y used as left and top
					// margins in pixels.
					RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
							width, height);
					icon_params.setMargins(x, y, 0, 0);

					// アイコンの位置を設定
					container.addView(layout, icon_params);

					// アイコンを設置
					iconView = new GameFeatIconView(activity);

					iconView.setId(iconViewId);

					layout.addView(iconView);
					// アイコンビューのリストへ追加
					iconViewLists.add(iconView);
				}
			}
		});

	}

	// Icon広告を読み込む
	public static void loadIconAd(final Activity activity) {

		activity.runOnUiThread(new Runnable() {
			public void run() {

				RelativeLayout.LayoutParams icon_params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

				activity.addContentView(container, icon_params);

				// Covers the case where activateGF was never called, so the icon path still has an
				// initialised controller.
				if (gfController == null) {
					// 予めinit()が呼ばれていなければcontollerを作成し、init()
					gfController = new GameFeatAppController();
					gfController.init(activity);
				}

				// Controllerにアイコンリストを設定
				gfController.resetIconList();
				for (GameFeatIconView iconView : iconViewLists) {
					iconView.addLoader(gfController);
				}

				// Controllerを開始
				gfController.startIconAd();
			}
		});
	}

	// PopupAdの表示確率を設定する
	public static void setPopupProbability(int num) {
		// Unlike the other calls, this runs on the calling thread and needs gfController set by
		// activateGF or loadIconAd.
		gfController.setPopupProbability(num);
	}

	// ExitPopupAdを表示する
	public static void loadExitPopupAd(final Activity activity,
			final String gameObject) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Controllerから、終了時ポップアップ広告を表示する
				gfController.showExitPopupAdDialog(activity,
						new GameFeatPopupListener() {
							public void onViewSuccess() {
								UnityPlayer.UnitySendMessage(gameObject,
										"didShowGameFeatPopup", "");
							}

							public void onViewError() {
								UnityPlayer.UnitySendMessage(gameObject,
										"failGameFeatPopupData", "");
							}

							public void onClickFinished() {
								UnityPlayer.UnitySendMessage(gameObject,
										"didFinishGameFeatPopup", "");
							}

							public void onClickClosed() {
								UnityPlayer.UnitySendMessage(gameObject,
										"didCloseGameFeatPopup", "");
							}
						});
			}
		});
	}

	// PopupAdを表示する
	public static void loadPopupAd(final Activity activity,
			final String gameObject) {
		// The same four message names as the exit popup are used, so the GameObject cannot tell
		// which dialog sent them.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Controllerから、ポップアップ広告を表示する
				gfController.showPopupAdDialog(activity,
						new GameFeatPopupListener() {
							public void onViewSuccess() {
								UnityPlayer.UnitySendMessage(gameObject,
										"didShowGameFeatPopup", "");
							}

							public void onViewError() {
								UnityPlayer.UnitySendMessage(gameObject,
										"failGameFeatPopupData", "");
							}

							public void onClickFinished() {
								UnityPlayer.UnitySendMessage(gameObject,
										"didFinishGameFeatPopup", "");
							}

							public void onClickClosed() {
								UnityPlayer.UnitySendMessage(gameObject,
										"didCloseGameFeatPopup", "");
							}
						});
			}
		});
	}

	// Icon広告を削除する
	public static void removeIconAd(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Controllerをストップ
				gfController.stopIconAd();
				// Only the wrappers are removed; the container itself stays attached to the
				// activity.
				container.removeAllViews();
				iconViewLists = new ArrayList<GameFeatIconView>();
			}
		});
	}

}

/*
 * Robolectric tests of how Menu gets and shows the full-version licence. They cover a store check
 * at start, the buy dialog and purchase results, the promo code on the settings screen, and what
 * the licence unlocks: no ad banner, all setting values and the arcade levels. The store is faked
 * by binding an IInAppBillingService stub under the com.android.vending package, and AsyncTasks
 * run inline, so idling the main looper is enough for each check to finish. The licence sits in
 * the default SharedPreferences under "License", which the tests read directly.
 */
package com.Lordevo.FingerHockey;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	/**
	 * Values the settings buttons should store, in button order: the first six go to EndMode, the
	 * next four to PlayerCount and the last two to PlayerSize, matching the key chosen in
	 * adBannerAndLocksGoWithTheLicence.
	 */
	private static final int[] SETTING_VALUES = { 3, 5, 10, 60, 180, 300, 1, 2, 3, 5, 0, 1 };

	@Before
	public void setUp() {
		// Start on the main menu, whatever an earlier test left in the static field.
		Preferences.mCurrentMenu = 1;
		// AsyncTasks run on the calling thread, so the store check is synchronous and start() only
		// has to idle the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void startCheckStoresWhatTheStoreOwns() {
		// With no store bound the start check finds nothing and stores false.
		start();
		assertFalse(prefs().getBoolean("License", true));

		bindStore("full_version");
		start();
		assertTrue(prefs().getBoolean("License", false));

		// a store that cannot be asked revokes nothing
		bindStore(null);
		start();
		assertTrue(prefs().getBoolean("License", false));
	}

	@Test
	public void buyAsksTheStoreAndOnlyAReturnedPurchaseActivatesTheLicence() {
		final Menu menu = start();
		// The buy dialog shows the donate1 text and a donate8 positive button.
		tap(menu, "mBuy1");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains(menu.getString(R.string.donate1)));
		final Button buy = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(menu.getString(R.string.donate8), buy.getText().toString());
		// With no store bound, pressing buy launches no activity and no intent sender, and the
		// licence stays off.
		buy.performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(shadowOf(menu).getNextStartedActivityForResult());
		assertNull(shadowOf(menu).getLastIntentSenderRequest());
		assertFalse(prefs().getBoolean("License", false));

		// A returned purchase of another product and a cancelled result with a null intent both
		// leave the licence off and the buy button up.
		purchase(menu, RESULT_OK, "other_item");
		menu.onActivityResult(1001, RESULT_CANCELED, null);
		assertFalse(Preferences.HasLicense(menu));
		assertTrue(Touch.<Sprite> field(menu, "mBuy1").isVisible());

		// Only a returned full_version purchase grants the licence and hides the buy button.
		purchase(menu, RESULT_OK, "full_version");
		assertTrue(Preferences.HasLicense(menu));
		assertFalse(Touch.<Sprite> field(menu, "mBuy1").isVisible());
	}

	@Test
	public void promoCodeOnTheSettingsScreenUnlocksTheFullVersion() {
		final Menu menu = start();
		tap(menu, "mSettings1");
		// A wrong code changes nothing and leaves the code button mOk3 shown.
		enterCode(menu, "free4all");
		assertFalse(Preferences.HasLicense(menu));
		assertTrue(Touch.<Sprite> field(menu, "mOk3").isVisible());

		// The right code grants the licence, confirms it in a dialog and hides mOk3.
		enterCode(menu, Preferences.PROMO_CODE);
		assertTrue(Preferences.HasLicense(menu));
		assertEquals(menu.getString(R.string.setting_promocode_confirmation),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(Touch.<Sprite> field(menu, "mOk3").isVisible());
	}

	@Test
	public void adBannerAndLocksGoWithTheLicence() {
		final Menu menu = start();
		// An AdView child sits in the frame until the licence arrives.
		assertTrue(hasAd(menu));
		purchase(menu, RESULT_OK, "full_version");
		assertFalse(hasAd(menu));
		assertFalse(Touch.<Sprite> field(menu, "mBuy1").isVisible());

		tap(menu, "mSettings1");
		assertFalse(Touch.<Sprite> field(menu, "mOk3").isVisible());
		final Sprite[] buttons = Touch.field(menu, "mEmpty3");
		// With the licence each value button stores its value straight away, and no buy dialog
		// appears for any of them.
		for (int i = 0; i < SETTING_VALUES.length; i++) {
			Touch.tap(scene(menu), buttons[i]);
			assertEquals(SETTING_VALUES[i], prefs().getInt(i < 6 ? "EndMode" : i < 10 ? "PlayerCount" : "PlayerSize", -1));
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Index 14, the last of the 15 arcade buttons, is enabled as well.
		assertTrue(Preferences.IsLevelEnabled(menu, 14));

		// A Menu built after the purchase reads the stored licence and adds no banner.
		assertFalse(hasAd(Robolectric.buildActivity(Menu.class).setup().get()));
	}

	private static Menu start() {
		final Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
		// Idling lets the work the start check posts to the main looper run before the test looks
		// at the result.
		shadowOf(getMainLooper()).idle();
		return menu;
	}

	/** The store Menu binds from now on: it owns pOwned, or fails when pOwned is null. */
	private static void bindStore(final String pOwned) {
		// Binding to this component name hands Menu the stub below for the rest of the test.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "Store"), new IInAppBillingService.Stub() {
					@Override
					public Bundle getPurchases(int pApi, String pPackage, String pType, String pToken) throws RemoteException {
						// A null product makes every store query fail, the case in which a stored
						// licence must stay.
						if (pOwned == null) {
							throw new RemoteException();
						}
						final Bundle owned = new Bundle();
						owned.putInt("RESPONSE_CODE", 0);
						// One owned product, reported in both the item list and the data list,
						// with the same productId JSON the purchase results use.
						owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(List.of(pOwned)));
						owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of("{\"productId\":\"" + pOwned + "\"}")));
						return owned;
					}

					@Override
					public Bundle getBuyIntent(int pApi, String pPackage, String pSku, String pType, String pPayload) {
						// An empty bundle carries no buy intent.
						return new Bundle();
					}
				});
	}

	private static void enterCode(final Menu pMenu, final String pCode) {
		tap(pMenu, "mOk3");
		// The latest dialog is the code prompt; its custom view is the text field the code is
		// typed into.
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(pCode);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void purchase(final Menu pMenu, final int pResult, final String pProduct) {
		// Menu handles purchase results under request code 1001, reading the product as JSON from
		// INAPP_PURCHASE_DATA.
		pMenu.onActivityResult(1001, pResult, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + pProduct + "\"}"));
	}

	private static boolean hasAd(final Menu pMenu) {
		final FrameLayout frame = Touch.field(pMenu, "mFrameLayout");
		// Only direct children of the frame are searched.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}

	private static Scene scene(final Menu pMenu) {
		return Touch.<Engine> field(pMenu, "mEngine").getScene();
	}

	private static void tap(final Menu pMenu, final String pSprite) {
		Touch.tap(scene(pMenu), Touch.<Sprite> field(pMenu, pSprite));
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}
}

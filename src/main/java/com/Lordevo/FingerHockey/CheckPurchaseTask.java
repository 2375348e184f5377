/*
 * Asks the in-app billing service held by the given Menu, on a background thread, for the owned
 * in-app purchases, page by page, and reports whether the item "full_version" is among them.
 * onPostExecute then saves that answer as the "License" flag in the Menu's default shared
 * preferences.
 */
package com.Lordevo.FingerHockey;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

class CheckPurchaseTask extends AsyncTask<Void, Void, Boolean> {
	private Menu mMenu;

    public CheckPurchaseTask(Menu menu) {
        mMenu = menu;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Null asks for the first page; each successful page replaces it with the service's token,
        // and the loop stops once no further token comes back.
        String continuation = null;

        try {
            do {
                Bundle ownedItems = mMenu.mService.getPurchases(3, mMenu.getPackageName(), "inapp", continuation);

                int response = ownedItems.getInt("RESPONSE_CODE");
                Log.d("FingerHockey", "GetInAppLicense: " + response);
                // A non-zero response skips the page and keeps the previous token, so a failure on
                // the very first call ends the loop and yields false.
                if (response == 0) {
                   ArrayList<String> ownedSkus =
                      ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                   ArrayList<String>  purchaseDataList =
                      ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                   continuation = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                   for (int i = 0; i < purchaseDataList.size(); ++i) {
                       String sku = ownedSkus.get(i);

                       if (sku.equals("full_version")) {
                           Log.d("FingerHockey", "GetInAppLicense: ok");
                           return true;
                       }

                   }
                }
            } while (continuation != null);
        } catch (Exception e) {
            Log.d("FingerHockey", "GetInAppLicense exception: " + e.getMessage());
            // Null rather than false means "unknown", so onPostExecute leaves the stored license
            // flag as it was.
            return null;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result != null) {
            if (result) {
            	Log.d("FingerHockey", "Activate License");
            }
            else {
            	Log.d("FingerHockey", "Deactivate License");
            }
            
    		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mMenu);
    		final SharedPreferences.Editor edit = settings.edit();
    		edit.putBoolean("License", result);
    		edit.commit();

        }
    }

}

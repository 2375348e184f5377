/*
 * Stand-in for the app store's in-app billing service interface. Stub.asInterface hands back the
 * bound service itself when one is bound (a test binds its own); otherwise a store that answers
 * unpaid: no purchases are owned and no buy intent is given (billing unavailable).
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {
	public Bundle getPurchases(int pApiVersion, String pPackageName, String pType, String pContinuationToken) throws RemoteException;

	public Bundle getBuyIntent(int pApiVersion, String pPackageName, String pSku, String pType, String pDeveloperPayload) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

		public static IInAppBillingService asInterface(final IBinder pBinder) {
			if (pBinder instanceof IInAppBillingService) {
				return (IInAppBillingService) pBinder;
			}
			// A null or any other binder gets a fake unpaid store; generated AIDL code gives null
			// for null and a proxy otherwise.
			return new Stub() {
				@Override
				public Bundle getPurchases(int pApiVersion, String pPackageName, String pType, String pContinuationToken) {
					final Bundle owned = new Bundle();
					owned.putInt("RESPONSE_CODE", 0);
					owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
					owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
					return owned;
				}

				@Override
				public Bundle getBuyIntent(int pApiVersion, String pPackageName, String pSku, String pType, String pDeveloperPayload) {
					final Bundle buy = new Bundle();
					buy.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
					return buy;
				}
			};
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}

/* Stand-in for the Tapjoy Connect SDK (com.tapjoy): one connected instance keeping the app's point
 * balance in SharedPreferences ("tapjoy_points", key = app id); every answer is posted to the main
 * looper. The offer wall opens and closes at once (there is no server to show offers from). */
package com.tapjoy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	public static final String PREFS_NAME = "tapjoy_points";
	public static final String FLAG_CURRENCY_NAME = "currency_name";
	public static final String DEFAULT_CURRENCY_NAME = "Points";
	public static final int VIEW_TYPE_OFFER_WALL = 0;

	private static TapjoyConnect instance;

	private final SharedPreferences prefs;
	private final String appId;
	private final String currencyName;
	private final boolean connected;
	private TapjoyViewNotifier viewNotifier;

	private TapjoyConnect(Context context, String appId, String currencyName, boolean connected) {
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		this.appId = appId == null ? "" : appId;
		this.currencyName = currencyName;
		this.connected = connected;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey,
			Hashtable<String, String> flags, final TapjoyConnectNotifier notifier) {
		// The secret key is only checked for being non-empty; no request is signed or sent, so a
		// wrong key still connects.
		final boolean ok = appId != null && appId.length() > 0 && secretKey != null && secretKey.length() > 0;
		String currency = flags != null && flags.get(FLAG_CURRENCY_NAME) != null
				? flags.get(FLAG_CURRENCY_NAME) : DEFAULT_CURRENCY_NAME;
		instance = new TapjoyConnect(context, appId, currency, ok);
		Log.d(TAG, "requestTapjoyConnect appId=" + appId + (ok ? " connected" : " refused: empty app id or secret key"));
		if (notifier != null) {
			post(new Runnable() {
				public void run() {
					if (ok) notifier.connectSuccess(); else notifier.connectFail();
				}
			});
		}
	}

	/** Null until requestTapjoyConnect has run. */
	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
		viewNotifier = notifier;
	}

	private int balance() {
		return prefs.getInt(appId, 0);
	}

	public void getTapPoints(final TapjoyNotifier notifier) {
		final int total = balance();
		Log.d(TAG, "getTapPoints balance=" + total);
		if (notifier == null) return;
		post(new Runnable() {
			public void run() {
				if (connected) notifier.getUpdatePoints(currencyName, total);
				else notifier.getUpdatePointsFailed("not connected");
			}
		});
	}

	public void spendTapPoints(int amount, final TapjoySpendPointsNotifier notifier) {
		int total = balance();
		final String error;
		if (!connected) error = "not connected";
		else if (amount <= 0) error = "invalid amount: " + amount;
		else if (amount > total) error = "balance too low: " + total + " < " + amount;
		else error = null;
		if (error == null) {
			total -= amount;
			prefs.edit().putInt(appId, total).commit();
		}
		final int newTotal = total;
		Log.d(TAG, "spendTapPoints " + amount + (error == null ? " new balance=" + newTotal : " failed: " + error));
		if (notifier == null) return;
		post(new Runnable() {
			public void run() {
				if (error == null) notifier.getSpendPointsResponse(currencyName, newTotal);
				else notifier.getSpendPointsResponseFailed(error);
			}
		});
	}

	public void showOffers(final TapjoyOffersNotifier notifier) {
		Log.d(TAG, "showOffers" + (connected ? "" : " failed: not connected"));
		if (!connected) {
			if (notifier != null) {
				post(new Runnable() {
					public void run() { notifier.getOffersResponseFailed("not connected"); }
				});
			}
			return;
		}
		final TapjoyViewNotifier views = viewNotifier;
		post(new Runnable() {
			public void run() {
				if (views != null) {
					views.viewWillOpen(VIEW_TYPE_OFFER_WALL);
					views.viewDidOpen(VIEW_TYPE_OFFER_WALL);
				}
				if (notifier != null) notifier.getOffersResponse();
				if (views != null) {
					views.viewWillClose(VIEW_TYPE_OFFER_WALL);
					views.viewDidClose(VIEW_TYPE_OFFER_WALL);
				}
			}
		});
	}

	/**
	 * Only logs; the real SDK reports the completed action to Tapjoy's server.
	 */
	public void actionComplete(String actionId) {
		Log.d(TAG, "actionComplete " + actionId + (connected ? "" : " (not connected)"));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}

/*
 * Classifies the current connection as "WIFI", "2G", "3G" or "4G" and reads the SIM operator code.
 * getCurrentNetworkType checks Wi-Fi first and consults the telephony data state and network type
 * only when Wi-Fi is off or has no address, mapping the type through getNetworkGeneration.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 *
 */
public class NetworkUtils {

	public static String net2G = "2G";

	public static String net3G = "3G";

	public static String net4G = "4G";

	public static String netWifi = "WIFI";


	public static String getNetworkGeneration(int networkType) {
		// Starts at "WIFI", so a code matching no case and not positive, such as
		// NETWORK_TYPE_UNKNOWN (0), returns "WIFI".
		String netType = netWifi;
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_IDEN: // iDen
			case TelephonyManager.NETWORK_TYPE_CDMA: // IS95A或IS95B
				netType = net2G;
				break;

			case TelephonyManager.NETWORK_TYPE_1xRTT: // CDMA2000, 1xRTT
			case TelephonyManager.NETWORK_TYPE_GPRS: // GPRS
			case TelephonyManager.NETWORK_TYPE_EDGE: // EDGE
			case TelephonyManager.NETWORK_TYPE_GSM: // GSM
				netType = net2G;
				break;
			case TelephonyManager.NETWORK_TYPE_EHRPD: // CDMA2000, eHRPD
				netType = net3G;
				break;
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // CDMA2000, EVDO
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // CDMA2000, EVDO
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // CDMA2000, EVDO
				netType = net3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSDPA: // HSDPA
			case TelephonyManager.NETWORK_TYPE_HSPA: // HSPA
			case TelephonyManager.NETWORK_TYPE_HSUPA: // HSUPA
			case TelephonyManager.NETWORK_TYPE_UMTS: // UMTS
				netType = net3G;
				break;
			case TelephonyManager.NETWORK_TYPE_HSPAP: // HSPA+
				netType = net3G;
				break;

			case TelephonyManager.NETWORK_TYPE_LTE: // LTE
				netType = net4G;
				break;


			// Falls through into default, where any unlisted positive code, e.g. a newer radio
			// type, counts as 4G.
			case TelephonyManager.NETWORK_TYPE_UNKNOWN: // Unknown

			default:
				if (networkType > 0) {
					netType = net4G;
				}
		}
		return netType;
	}


	public static String getSimOperatorCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(
					Context.TELEPHONY_SERVICE);
			if (tm != null) {
				String simOperator = tm.getSimOperator();
				// Keeps the first five characters of the operator string; shorter or null values
				// fall through to the fixed default.
				if (simOperator != null && simOperator.length() >= 5) {
					return simOperator.substring(0, 5);
				}
			}
		} catch (Exception e) {
			Logger.logErrorMessage(NetworkUtils.class, e.getMessage());
		}
		// Returned when there is no telephony service, no usable operator string, or an exception.
		return "46000";
	}

	public static String getOperator(Context context) {
		return getSimOperatorCode(context);
	}


	public static String getCurrentNetworkType(Context context) {
		String netType = netWifi;
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE); // 取得WifiManager对象

		WifiInfo wifiInfo = null;
		try {
			// A null WifiManager throws here; the catch leaves wifiInfo null, so the address below
			// reads as 0.
			wifiInfo = wifiManager.getConnectionInfo();

		} catch (Exception e) {
			Logger.logError(NetworkUtils.class, "wifiManager getconnection info", e);
		}

		int IPAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

		// Wi-Fi counts only when it is enabled and holds a nonzero IP address.
		if (wifiManager != null && wifiManager.isWifiEnabled() && IPAddress != 0) {
			netType = netWifi;
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				int dataState = telephonyManager.getDataState();
				// If mobile data isn't connected either, netType stays "WIFI", so having no
				// connection at all also reports "WIFI".
				if (dataState == TelephonyManager.DATA_CONNECTED)
					netType = getNetworkGeneration(telephonyManager.getNetworkType());
			}
		}
		return netType;
	}
}

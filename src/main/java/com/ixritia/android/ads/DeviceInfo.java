/*
 * Captures device, package, carrier and screen details into static fields when constructed, so
 * static getters anywhere in the package can read them. Nothing is set until the constructor has
 * run once; before that the getters return null or 0. Each construction overwrites every value,
 * and the screen size comes from the caller's arguments rather than from the display.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    /**
     * Width and height supplied by the caller; the ad views size and scale against these.
     */
    private static int screenWidth;
    private static int screenHeight;
    private static String packageName;
    private static String operatorName;
    private static String operatorCode;
    private static String networkType;
    private static String osName;
    private static String osVersion;
    private static String manufacturer;
    private static String brand;
    private static String model;
    private static String fingerprint;
    private static String androidId;
    private static String sdkVersion;
    
    public DeviceInfo(Context context, int mainActivityWidth, int mainActivityHeight) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to a fixed label when the secure setting returns null.
        if(androidId == null) {
        	androidId = "emulator";
        }
    	osName = "Android";
    	PackageManager pm = context.getPackageManager();
    	packageName = "";
    	// If the package is not found, packageName stays "".
    	try {
    		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    		packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	model = Build.MODEL;
    	osVersion = Build.VERSION.RELEASE;
        
        // Keeps the first three characters, e.g. 2.3.4 becomes 2.3; a two-character release such
        // as 10 is left unchanged.
        if (osVersion.length() > 2)
            osVersion = osVersion.substring(0, 3);
        // Fixed version string for this library, not read from the device.
        sdkVersion = "1.2.0";
        
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        operatorName = manager.getNetworkOperatorName();
        operatorCode = manager.getNetworkOperator();
        networkType = "";
        // Only the nine listed radio types get a name; any other value, including newer network
        // types, maps to UNKNOWN.
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS : 
            	networkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            	networkType = "EDGE";                
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            	networkType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            	networkType = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            	networkType = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            	networkType = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            	networkType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            	networkType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
            	networkType = "HSPA";
                break;
            default :
            	networkType = "UNKNOWN";
                break;
        }
        manufacturer = Build.MANUFACTURER;
        brand = Build.BRAND;
        fingerprint = Build.FINGERPRINT;
        // The screen fields hold whatever the caller measured for its main activity.
        screenWidth = mainActivityWidth;
        screenHeight = mainActivityHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getOperatorName() {
        return operatorName;
    }

    public static String getOperatorCode() {
        return operatorCode;
    }

    public static String getNetworkType() {
        return networkType;
    }

    public static String getOsName() {
        return osName;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getManufacturer() {
        return manufacturer;
    }
    
    public static String getBrand() {
        return brand;
    }

    public static String getModel() {
        return model;
    }

    public static String getFingerprint() {
        return fingerprint;
    }

	public static String getAndroidId() {
		return androidId;
	}

	public static String getSdkVersion() {
		return sdkVersion;
	}
}

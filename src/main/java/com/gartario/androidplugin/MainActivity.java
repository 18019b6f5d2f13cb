/*
 * Extends the Unity player activity with static helpers that check or request Bluetooth, location
 * and location-permission state, plus one that opens a store product page. Each helper takes the
 * calling activity where it needs a context or must launch something. The requesting helpers use
 * startActivityForResult or requestPermissions, so the user's choice arrives later in that
 * activity's result callbacks, not in the return value.
 */
package com.gartario.androidplugin;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }


    /**
     * 当前设备是否支持蓝牙
     */
    public static boolean isSupportBle(){
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so null means unsupported.
        return defaultAdapter != null;
    }

    /**
     * 当前蓝牙是否开启
     */
    public static boolean isBleOpen() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        } else {
            return defaultAdapter.isEnabled();
        }
    }

    /**
     * 打开蓝牙
     */
    public static boolean openBle(Activity activity) {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            return false;
        } else {
            // Returns true only when the enable prompt was launched, with request code 1. False
            // means there is no adapter or Bluetooth is already on, not that the user refused.
            if (!defaultAdapter.isEnabled()) {
                Intent requestBluetoothOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(requestBluetoothOn, 1);
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * 获取GPS是否启用
     */
    public static boolean isGPSOpen(Activity activity) {
        int locationMode;
        try {
            // LOCATION_MODE is 0 when location is off, and any other mode counts as on. If the
            // setting is missing, the method reports off.
            locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != 0;
    }

    /**
     *  启用GPS
     */
    public static void openGPS(Activity activity) {
        //启动定位
        Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location settings with request code 0; the user must switch location on
        // there.
        activity.startActivityForResult(locIntent, 0);
    }

    public static boolean isLocationPermissionOpen(Activity activity) {
        // Checks only fine location; coarse-only access reports false.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void openLocationPermission(Activity activity) {
        // Uses request code 0, the same as openGPS, but the result arrives in
        // onRequestPermissionsResult rather than onActivityResult.
        ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 0);
    }

    /**
     * 商城购买
     */
    public static boolean openVMallPage(Activity activity)  {
        try {
            String vMallPath = "vmall://com.vmall.client/productDetail?launchExtra={\"params\":[{\"key\":\"prdId\",\"value\":\"10086800201952\"},{\"key\":\"skuCode\",\"value\":\"5403010001401\"}]}";
            Intent mIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(vMallPath));
            mIntent.putExtra("", "");
            // Any failure here, such as no app registered for this URI scheme, is caught and
            // reported as false instead of being thrown.
            activity.startActivity(mIntent);
            return true;
        } catch (Exception e) {
            return false;
        }

    }


}

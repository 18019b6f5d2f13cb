/*
 * Robolectric tests of MainActivity's static helpers for Bluetooth, location and a store page.
 * Each helper gets the activity as its context or as the caller of startActivityForResult, and the
 * tests read the resulting intents and permission requests through its shadow. Shadow state such
 * as the adapter being enabled or a permission being granted is changed partway through a test, so
 * the helper's answer can be seen to flip.
 */
package com.gartario.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly set-up
     * activity.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    /**
     * This pops the next intent started for a result. If nothing was started, the field access
     * throws.
     */
    private void assertStartedForResult(String action, int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void showsActivityMainLayout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }

    @Test
    public void bluetoothIsRequestedOnlyWhileOff() {
        assertTrue(MainActivity.isSupportBle());
        assertFalse(MainActivity.isBleOpen());
        // While the adapter is off, openBle returns true and asks for enabling with request code
        // 1.
        assertTrue(MainActivity.openBle(activity));
        assertStartedForResult(BluetoothAdapter.ACTION_REQUEST_ENABLE, 1);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertTrue(MainActivity.isBleOpen());
        // Once the adapter is enabled, openBle returns false.
        assertFalse(MainActivity.openBle(activity));
    }

    @Test
    public void withoutAdapterBluetoothIsUnsupportedAndClosed() {
        // With no adapter reported, all three helpers answer false instead of throwing.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(MainActivity.isSupportBle());
        assertFalse(MainActivity.isBleOpen());
        assertFalse(MainActivity.openBle(activity));
    }

    @Test
    public void gpsFollowsLocationModeAndOpensItsSettings() {
        // Mode 0 is LOCATION_MODE_OFF and 3 is LOCATION_MODE_HIGH_ACCURACY.
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
        assertFalse(MainActivity.isGPSOpen(activity));
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE, 3);
        assertTrue(MainActivity.isGPSOpen(activity));

        MainActivity.openGPS(activity);
        // The location settings screen is started with request code 0.
        assertStartedForResult(Settings.ACTION_LOCATION_SOURCE_SETTINGS, 0);
    }

    @Test
    public void locationPermissionIsCheckedAndRequested() {
        // Robolectric starts with the permission ungranted. Requesting it records the request, and
        // granting it through the shadow turns the check true.
        assertFalse(MainActivity.isLocationPermissionOpen(activity));
        MainActivity.openLocationPermission(activity);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertEquals(0, request.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(MainActivity.isLocationPermissionOpen(activity));
    }

    @Test
    public void storePageOpensOnlyWhenAnAppCanShowIt() {
        assertTrue(MainActivity.openVMallPage(activity));
        assertEquals("vmall", shadowOf(activity).getNextStartedActivity().getScheme());

        // Until this call, Robolectric records intents without resolving them. Afterwards,
        // starting an intent that no activity handles fails, so openVMallPage reports false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(MainActivity.openVMallPage(activity));
    }
}

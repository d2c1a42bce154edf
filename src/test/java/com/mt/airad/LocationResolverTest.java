/*
 * Runs LocationResolver against LocationServiceStub, a local HTTPS server that answers cell-tower
 * lookups and reverse geocoding from fixed tables, and checks what ends up in AdConfig. Each test
 * feeds in a position, either as a last known GPS fix or as a GSM cell with a network operator,
 * and then calls resolve() once. The expected province, city and district come from the nearest
 * table place within half a degree. When nothing resolves, the fields keep the reset values "0"
 * and "0.0".
 */
package com.mt.airad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationResolverTest {
    private static LocationServiceStub service;
    private Application app;
    private LocationManager locationManager;

    /**
     * One server serves the whole class because it binds the fixed port 443, which a second
     * instance could not take while the first is running.
     */
    @BeforeClass
    public static void startService() throws Exception {
        service = new LocationServiceStub();
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Turning the location and permission flags on and granting fine location lets resolve()
        // reach the service; a test that turns a flag off does so after this.
        AdConfigState.reset();
        AdConfig.locationEnabled = true;
        AdConfig.locationPermitted = true;
        AdConfig.phoneStatePermitted = true;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private void gpsAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Every provider gets the same fix, so the result does not depend on which provider the
        // resolver asks.
        for (String provider : locationManager.getAllProviders())
            shadowOf(locationManager).setLastKnownLocation(provider, location);
    }

    private void assertRegion(String province, String city, String district) {
        assertEquals(province, AdConfig.getProvince());
        assertEquals(city, AdConfig.getCity());
        assertEquals(district, AdConfig.getDistrict());
    }

    @Test
    public void gpsPositionInChinaGivesProvinceCityAndDistrict() {
        // 23.13, 113.36 lies about 0.005 degrees from the Tianhe row, well inside the half-degree
        // limit. The latitude and longitude are stored as given.
        gpsAt(23.13, 113.36);
        new LocationResolver(app).resolve();
        assertRegion("Guangdong", "Guangzhou", "Tianhe");
        assertEquals("23.13", AdConfig.getLatitude());
        assertEquals("113.36", AdConfig.getLongitude());
    }

    private void onCell(String networkOperator, int lac, int cid) {
        // GPS is switched off, so the cell is the only source of a position.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf(telephony).setCellLocation(cell);
        shadowOf(telephony).setNetworkOperator(networkOperator);
    }

    @Test
    public void cellTowerGivesThePositionWithoutGps() {
        // Operator 46000 splits into country code 460 and network code 00. Together with area 9520
        // and cell 3721 it matches the first cell row, whose position then geocodes to Tianhe.
        onCell("46000", 9520, 3721);
        new LocationResolver(app).resolve();
        assertRegion("Guangdong", "Guangzhou", "Tianhe");
        assertEquals("23.1291", AdConfig.getLatitude());
        assertEquals("113.3644", AdConfig.getLongitude());
    }

    @Test
    public void threeDigitNetworkCodeIsSentWholeAndNoOperatorSkipsTheCell() throws Exception {
        // 310260 has to be sent as country 310 and network 260 to match the second cell row. That
        // point lies far from every place, so only the coordinates are checked.
        onCell("310260", 1402, 7731);
        new LocationResolver(app).resolve();
        assertEquals("47.6062", AdConfig.getLatitude());
        assertEquals("-122.3321", AdConfig.getLongitude());

        // Calling setUp again resets AdConfig, so the empty-operator case starts from "0".
        setUp();
        onCell("", 9520, 3721);
        new LocationResolver(app).resolve();
        assertRegion("0", "0", "0");
        assertEquals("0.0", AdConfig.getLatitude());
    }

    @Test
    public void placeOutsideChinaGivesTheCountryAsProvinceAndCity() {
        // The Paris row's result is a locality with no province-level part, and the expected
        // region puts the country in both province and city and Paris in district.
        gpsAt(48.86, 2.35);
        new LocationResolver(app).resolve();
        assertRegion("France", "France", "Paris");
    }

    @Test
    public void nothingChangesWhileLocationIsDisabled() {
        // With locationEnabled false, a GPS fix that would otherwise resolve to Tianhe leaves
        // every field at its reset value.
        AdConfig.locationEnabled = false;
        gpsAt(23.13, 113.36);
        new LocationResolver(app).resolve();
        assertRegion("0", "0", "0");
        assertEquals("0.0", AdConfig.getLatitude());
    }
}

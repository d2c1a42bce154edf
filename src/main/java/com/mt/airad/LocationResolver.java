/*
 * Works out latitude, longitude and a province, city and district for the device, and stores them
 * in AdConfig. resolve first tries the last known fix when GPS is on and location is permitted. If
 * no province was found, it falls back to a cell-tower lookup. It reverse-geocodes the coordinates
 * after each attempt. The instance fields carry the running state, and reverseGeocode's parsers
 * write the address fields directly. Each network call is a blocking HTTP request on its own
 * short-lived client.
 */
package com.mt.airad;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationResolver {
	private Context context;
	private LocationManager locationManager;
	private Location location;
	/**
	 * A value of 0 means no coordinate yet; geocode skips reverse geocoding while latitude is 0.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Set once a matching result parses, which ends reverseGeocode's search. It is never cleared,
	 * so once true, every later reverseGeocode on this instance stops after its first pass.
	 */
	private boolean addressFound;
	/**
	 * The "0" default marks a part not yet resolved. resolve and geocode test province and
	 * district against it, and pushResults stores "0" for any part still unknown.
	 */
	private String country = "0";
	private String province = "0";
	private String city = "0";
	private String district = "0";

	protected LocationResolver(Context context) {
		this.context = context;
	}

	/**
	 * Returns without touching AdConfig when location is disabled; otherwise results are pushed
	 * even if every lookup failed.
	 */
	protected void resolve() {
		if (!AdConfig.locationEnabled)
			return;
		if (AdConfig.locationPermitted) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// The last known fix is read only when GPS is enabled, although getLastLocation may
			// choose another provider that fits its criteria.
			if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				location = getLastLocation();
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					geocode(latitude,longitude);
				}
			}
		}
		// A province still at "0" means the GPS path was skipped or found no address, so the
		// cell-tower lookup supplies coordinates. geocode then runs again and skips if latitude is
		// still 0 or a district is already set.
		if (province.equals("0")) {
			queryCellLocation();
			geocode(latitude,longitude);
		}
		pushResults();
		// Drops the service and fix references so the instance does not hold them between calls.
		locationManager = null;
		location = null;
	}
	private void pushResults() {
		AdConfig.setProvince(province);
		AdConfig.setCity(city);
		AdConfig.setDistrict(district);
		// Coordinates are stored as strings, for example "0.0" when nothing was found.
		AdConfig.setLatitude(latitude + "");
		AdConfig.setLongitude(longitude + "");
	}

	/**
	 * Asks for the best enabled provider with fine accuracy, low power and no cost, then returns
	 * its cached fix without waiting for a new one. Returns null if there is none, the provider
	 * name is rejected, or permission is missing.
	 */
	private Location getLastLocation(){
		Location lastLocation = null;
		try{
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(false);
			criteria.setSpeedRequired(false);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
	        String providerName = locationManager.getBestProvider(criteria, true);
			lastLocation = locationManager.getLastKnownLocation(providerName);
			criteria = null;
			providerName = null;
		}catch(IllegalArgumentException e){
			lastLocation = null;
		}catch (SecurityException e) {
			lastLocation = null;
		}
		return lastLocation;
	}

	/**
	 * Puts the current GSM cell's id, area code and operator codes into a JSON request, posts it
	 * to the cell-tower location service, and copies the reply's location into latitude and
	 * longitude. Returns early with no request when phone state or location isn't permitted, the
	 * cell location isn't a GSM one, or the operator string is shorter than five characters.
	 */
	private void queryCellLocation() {
		TelephonyManager telephonyManager = null;
		if (AdConfig.phoneStatePermitted)
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null)
			return;
		if (!AdConfig.locationPermitted)
			return;
		GsmCellLocation cellLocation = null;
		try{
			cellLocation = (GsmCellLocation) telephonyManager.getCellLocation();
		}catch(Exception e){
			return;
		}
		if (cellLocation == null)
			return;
		int cellId = cellLocation.getCid();
		int lac = cellLocation.getLac();
		// The operator string is the three-digit country code followed by the network code;
		// "31026" gives mcc 310 and mnc 26.
		if (telephonyManager.getNetworkOperator().length() < 5)
			return;
		int mcc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(0, 3));
		int mnc = Integer.valueOf(telephonyManager.getNetworkOperator().substring(3));
		HttpClient client = new DefaultHttpClient();
		try {
			JSONObject object = new JSONObject();
			object.put("version", "1.1.0");
			object.put("host", "maps.google.com");
			object.put("request_address", true);
			JSONArray array = new JSONArray();
			JSONObject data = new JSONObject();
			data.put("cell_id", cellId);
			data.put("location_area_code", lac);
			data.put("mobile_country_code", mcc);
			data.put("mobile_network_code", mnc);
			array.put(data);
			object.put("cell_towers", array);
			HttpPost post = null;
			try{
				post = new HttpPost("https://www.google.hk/loc/json");
			}catch(Exception e){
				post = null;
			}
			if(post == null)
				return;
			post.setEntity(new StringEntity(object.toString()));
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
		    StringBuffer stringBuffer = new StringBuffer();
		    String result = reader.readLine();
		    // Joins the reply lines without separators before parsing them as one JSON object.
		    while (result != null) {
		      stringBuffer.append(result);
		      result = reader.readLine();
		    }
		    reader.close();
		    String jsonString = stringBuffer.toString();
		    JSONObject jsonObject = new JSONObject(jsonString);
		    // A missing location key throws JSONException, which is swallowed and leaves the
		    // coordinates as they were.
		    latitude = Double.parseDouble(jsonObject.getJSONObject("location").getString("latitude"));
		    longitude = Double.parseDouble(jsonObject.getJSONObject("location").getString("longitude"));
		} catch (JSONException e) {
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
		// Reached after the request completes or fails with a caught exception, but not after the
		// early returns above.
		pushResults();
	}
	
	/**
	 * Fetches address results for the coordinates and searches them in three passes: first for
	 * sublocality, then street_address, then locality, each tested as a result's first type. The
	 * first two are parsed by parseAddress and the last by parseLocalAddress. Each pass stops at
	 * its first matching result whether or not that result parses. A failed fetch or a non-OK
	 * status changes nothing.
	 */
	private void reverseGeocode(double latitude, double longitude){
		JSONObject jsonObject = fetchJson("https://maps.google.com/maps/api/geocode/json?latlng="+latitude+","+longitude+"&sensor=true&language=en");
		try {
			if(jsonObject.getString("status").equalsIgnoreCase("OK")){
				int len = jsonObject.getJSONArray("results").length();
				JSONObject[] addresses = new JSONObject[len];
				// j selects the wanted type for each pass, so a sublocality result wins over a
				// street address even when it comes later in the list.
				for(int j=0;j<3;j++){
					for(int i= 0;i<len;i++){
						addresses[i] = (JSONObject) jsonObject.getJSONArray("results").get(i);
						String resultType = (String) addresses[i].getJSONArray("types").get(0);
						if(j==0 && resultType.equals("sublocality")){
							boolean success = parseAddress(addresses[i]);
							if(success)
								addressFound = true;
							break;
						}
						if(j==1 && resultType.equals("street_address")){
							boolean success = parseAddress(addresses[i]);
							if(success)
								addressFound = true;
							break;
						}
						if(j==2 && resultType.equals("locality")){
							boolean success = parseLocalAddress(addresses[i]);
							if(success)
								addressFound = true;
							break;
						}
					}
					if(addressFound) break;
				}
			}
		} catch (JSONException e) {
		} catch (NullPointerException e) {
		}
	}
	
	/**
	 * Scans components from the last one back for the first typed country and stores its long name
	 * in the country field. For China it takes province from administrative_area_level_1, city
	 * from locality and district from sublocality. Otherwise province and city both become the
	 * country name, and district takes the administrative_area_level_2 name. With no country
	 * component, the previous country value is used. Returns false on a missing key or index, but
	 * fields set before the error stay set.
	 */
	private boolean parseAddress(JSONObject jsonObject){
		try{
			int addressComponentsSize = jsonObject.getJSONArray("address_components").length();
			JSONObject[] copyAddress = new JSONObject[addressComponentsSize];
			for(int i=addressComponentsSize-1;i>=0;i--){
				String key = jsonObject.getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(0);
				if("country".equals(key)){
					country = jsonObject.getJSONArray("address_components").getJSONObject(i).getString("long_name");
					break;
				}
			}
			if(country.equals("China")){
				for(int k=0;k<addressComponentsSize;k++){
					copyAddress[k] = jsonObject.getJSONArray("address_components").getJSONObject(k);
					String key = copyAddress[k].getJSONArray("types").getString(0);
					if(key.equals("administrative_area_level_1")){
						province = copyAddress[k].getString("long_name");
					}
					if(key.equals("locality")){
						city = copyAddress[k].getString("long_name");
					}
					if(key.equals("sublocality")){
						district = copyAddress[k].getString("long_name");
					}
				}
				return true;
			}else{
				for(int i=0;i<addressComponentsSize;i++){
					copyAddress[i] = jsonObject.getJSONArray("address_components").getJSONObject(i);
					if(copyAddress[i].getJSONArray("types").getString(0).equals("administrative_area_level_2")){
						district = copyAddress[i].getString("long_name");
					}
					province = country;
					city = country;
				}
				return true;
			}
		}catch(JSONException e){
			return false;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}
	
	/**
	 * Works like parseAddress, but keeps the country in a local variable, so the country field is
	 * not written, and for China it never sets district. Outside China, district takes whichever
	 * administrative_area_level_1 or _level_2 name comes last in component order.
	 */
	private boolean parseLocalAddress(JSONObject jsonObject){
		try{
			int addressComponentsSize = jsonObject.getJSONArray("address_components").length();
			JSONObject[] copyAddress = new JSONObject[addressComponentsSize];
			String localCountry = "0";
			for(int i=addressComponentsSize-1;i>=0;i--){
				String key = jsonObject.getJSONArray("address_components").getJSONObject(i).getJSONArray("types").getString(0);
				if("country".equals(key)){
					localCountry = jsonObject.getJSONArray("address_components").getJSONObject(i).getString("long_name");
					break;
				}
			}
			if(localCountry.equals("China")){
				for(int k=0;k<addressComponentsSize;k++){
					copyAddress[k] = jsonObject.getJSONArray("address_components").getJSONObject(k);
					String key = copyAddress[k].getJSONArray("types").getString(0);
					if(key.equals("administrative_area_level_1")){
						province = copyAddress[k].getString("long_name");
					}
					if(key.equals("locality")){
						city = copyAddress[k].getString("long_name");
					}
				}
				return true;
			}else{
				for(int i=0;i<addressComponentsSize;i++){
					copyAddress[i] = jsonObject.getJSONArray("address_components").getJSONObject(i);
					String key = copyAddress[i].getJSONArray("types").getString(0);
					if(key.equals("administrative_area_level_1")){
						district = copyAddress[i].getString("long_name");
					}
					if(key.equals("administrative_area_level_2")){
						district = copyAddress[i].getString("long_name");
					}
					province = localCountry;
					city = localCountry;
				}
				return true;
			}
		}catch(JSONException e){
			return false;
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	/**
	 * Issues a GET and parses a 200 reply body as JSON. Returns null for an invalid URL, any other
	 * status, a network error or an unparseable body.
	 */
	private JSONObject fetchJson(String urlString) {
		HttpGet request = null;
		try {
			request = new HttpGet(urlString);
		} catch (IllegalArgumentException e) {
			request = null;
		}
		JSONObject json = null;
		if (request == null)
			return json;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseString = "";
				responseString += EntityUtils.toString(response.getEntity());
				if (responseString != null) {
					json = new JSONObject(responseString);
					responseString = null;
				}
			}
		} catch (ClientProtocolException e) {
			json = null;
		} catch (IOException e) {
			json = null;
		} catch (JSONException e) {
			json = null;
		}finally{
			request = null;
			client.getConnectionManager().shutdown();
		}
		return json;
	}
	
	/**
	 * Reverse-geocodes only when a latitude is known and no district has been found yet, so a call
	 * after a successful lookup does nothing. A latitude of exactly 0 counts as unknown.
	 */
	private void geocode(double latitude, double longitude){
		if(latitude == 0)
			return;
		if(district.equals("0"))
			reverseGeocode(latitude,longitude);
	}
}

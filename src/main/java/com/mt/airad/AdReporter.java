/*
 * Sends one form-encoded POST report and keeps its outcome for later reads. A caller calls
 * configure to set the target URL, the form field name and its value, then calls send, then reads
 * isSuccess and getResult. The URL passes through AdCrypto.decryptString before use. The value
 * passes through AdCrypto.encryptString. A reply body passes through AdCrypto.decryptString before
 * it is parsed as JSON.
 */
package com.mt.airad;

import android.net.ParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

class AdReporter {
	private String url = null;
	private String paramName = null;
	private String paramValue = null;
	/**
	 * Connection timeout in milliseconds for the next send.
	 */
	private int timeout = 20000;
	private boolean success = false;
	private JSONObject result = null;
	private HttpPost request = null;
	
	protected void configure(String reportURL, String type, String parameter) {
		success = false;
		url = reportURL;
		paramValue = parameter;
		paramName = type;
	}
	
	protected void configure(String reportURL, String type, String parameter,
			int timeOut) {
		success = false;
		url = reportURL;
		paramValue = parameter;
		paramName = type;
		timeout = timeOut;
	}

	protected boolean isSuccess(){
		return success;
	}
	
	protected JSONObject getResult(){
		return result;
	}
	
	/**
	 * Returns true only after a 200 reply. If the URL can't be built, or the value is null or "0",
	 * no request is made and the success flag is returned unchanged, which is false right after
	 * configure. Any caught failure resets both success and result. For the leave and adViewLeave
	 * field names the reply body is not read, so result stays null.
	 */
	protected boolean send() {
        result = null;
		try {
            request = new HttpPost(decrypt(url));
        } catch (IllegalArgumentException e) {
            request = null;
        } catch (NullPointerException e) {
            request = null;
		}
		if (request != null && paramValue != null && !paramValue.equals("0")) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			try{
				params.add(new BasicNameValuePair(paramName, encrypt(paramValue)));
			}catch(IllegalArgumentException e){
				params = null;
				return false;
			}catch(ClassCastException e){
				params = null;
				return false;
			} catch (UnsupportedOperationException e) {
				params = null;
				return false;
			}
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
				request.setParams(httpParams);
				HttpResponse response = client.execute(request);
				// Any other status leaves success as it was and result null.
				if (response.getStatusLine().getStatusCode() == 200) {
					success = true;
					if(paramName.equals("leave") || paramName.equals("adViewLeave"))
						request = null;
					else{
						String responseString = EntityUtils.toString(response.getEntity());
						if (responseString != null) {
							result = new JSONObject(decrypt(responseString));
							request = null;
						}
					}
				}
			} catch (ClientProtocolException e) {
				success = false;
				result = null;
			} catch (IOException e) {
				success = false;
				result = null;
			} catch (JSONException e) {
				success = false;
				result = null;
			} catch (NullPointerException e) {
				success = false;
				result = null;
			} catch (ParseException e) {
				success = false;
				result = null;
			}finally {
				params = null;
				// The client is created per call, so its connection manager is shut down whatever
				// the outcome.
				client.getConnectionManager().shutdown();
			}
		}
		// Restores the default, so a timeout given to the four-argument configure applies to this
		// one send only.
		if(timeout != 20000)
			timeout = 20000;
		return success;
	}
	
	private String decrypt(String input) {
		return AdCrypto.decryptString(input);
	}

	private String encrypt(String input) {
		return AdCrypto.encryptString(input);
	}
}

/*
 * Full-screen portrait activity with no title bar that shows the ad page from the adURL extra in a
 * WebView. The layout slides up from the bottom when loading starts. A close button, using
 * AdConfig's bitmap, appears at the top right once a page finishes. Back and the close button step
 * back through WebView history. At the start of the history they slide the layout down, broadcast
 * a leave event carrying the adID extra and the app identifiers, and finish when the slide-out
 * animation ends.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiAD extends Activity implements AnimationListener{
	private WebView webView;
	private ImageButton closeButton;
	/**
	 * True between a page's start and finish callbacks; it makes the close button stop the load
	 * instead of navigating.
	 */
	private boolean isLoading = false;
	private String adId = null;
	private RelativeLayout layout;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which initLayout calls, so this
        // comes first.
        setupWindow();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWebView();
        initCloseButton();
        initLayout();
        Intent intent = getIntent();
        // loadAd finishes the activity when adURL is missing. adId is read afterwards and is used
        // only in the leave broadcast.
        loadAd(intent.getStringExtra("adURL"));
        adId = intent.getStringExtra("adID");
    }

    protected void setupWindow() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    private void initWebView(){
    	webView = new WebView(this);
    	WebSettings webSettings = webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	// Serves cached content when present, even if stale, and goes to the network otherwise.
    	webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showCloseButton();
                isLoading = false;
            }
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isLoading = true;
            }
			@Override
			public void onReceivedHttpAuthRequest(WebView view,
					HttpAuthHandler handler, String host, String realm) {
				super.onReceivedHttpAuthRequest(view, handler, host, realm);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
				if (urlStr.startsWith("mailto:") || urlStr.startsWith("geo:") || urlStr.startsWith("tel:")) {
		            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
		            try {
		            	startActivity(intent);
		            } catch (ActivityNotFoundException e) {
		            }
		        } else {
		        	view.loadUrl(urlStr);
		        }
			    return true;
			}
        });
    }
    
    private void initCloseButton() {
        closeButton = new ImageButton(this);
        // Fully transparent, so only the bitmap set in showCloseButton is visible.
        closeButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// While a page loads, a tap only stops it; when idle, a tap goes back in history
            	// or closes the ad.
            	if(!isLoading){
	                if (webView.canGoBack()) {
						webView.goBack();
	                } else {
	                	closeAd();
	                }
            	}else{
            		webView.stopLoading();
            		isLoading = false;
            	}
            }
        });
    }
    
    private void initLayout(){
    	layout = new RelativeLayout(this);
        layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        layout.addView(webView, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.topMargin = 5;
        params.rightMargin = 10;
        // Kept invisible until a page finishes and a bitmap is available.
        closeButton.setVisibility(View.INVISIBLE);
        layout.addView(closeButton, params);
        setContentView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));
        // Starts GONE so that slideIn's visibility check lets the layout animate in.
        layout.setVisibility(View.GONE);
    }
    
	protected void loadAd(String adURL) {
        if (adURL == null) {
            finish();
            return;
        }
        webView.loadUrl(adURL);
        slideIn(layout);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
	}
	
    private void showCloseButton() {
    	// Does nothing if the button is already shown or AdConfig has no bitmap yet; the next
    	// finished page tries again.
    	if(closeButton.getVisibility()==View.VISIBLE || AdConfig.closeButtonBitmap == null)
			return;
    	else{
    		closeButton.setImageBitmap(AdConfig.closeButtonBitmap);
    		closeButton.setVisibility(View.VISIBLE);
    	}
    }

	/**
	 * Back mirrors the close button but skips the loading check, and Menu is consumed. Other keys
	 * go to the superclass, but false is returned regardless.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	   //replace "Back" to webView history behavior
	   if (keyCode == KeyEvent.KEYCODE_BACK)
	   {
		   if(webView.canGoBack()){
			   webView.goBack();
			   return true;
		   }else{
			   	closeAd();
			    return true;
		   }
	   }
	   else if (keyCode == KeyEvent.KEYCODE_MENU)
		   return true; //replace "Menu" action to none
	   else
		   super.onKeyDown(keyCode, event);
	   return false;
	}
	
    /**
     * Collects the ad id and AdConfig's app key, secret and user id for the leave broadcast;
     * returns null if the JSON library rejects a value.
     */
    private JSONObject buildParams(){
		JSONObject params = new JSONObject();
		try{
			params.put("ID", adId);
			params.put("AI", AdConfig.getAppKey());
			params.put("SID", AdConfig.getAppSecret());
			params.put("SA", AdConfig.getUserId());
			return params;
		}catch(JSONException e){
			return null;
		}
	}
    
    private void sendLeaveBroadcast() {
        Intent broadcast = new Intent(AdConfig.getShowAdFinishEvent());
        try{
        	// A null from buildParams makes toString throw, and "0" is sent instead.
        	broadcast.putExtra("adViewLeaveParameter", buildParams().toString());
        }catch(NullPointerException e){
        	broadcast.putExtra("adViewLeaveParameter", "0");
        }
        sendBroadcast(broadcast);
    }
	
	/**
	 * Slides the ad out and broadcasts that it was left; finishes at once on failure
	 */
	private void closeAd()
	{
		// Cleared first so it is reset even when the slide-out or broadcast throws and the
		// activity finishes at once.
		AdConfig.paused = false;
		try { 
			slideOut(layout); 
			sendLeaveBroadcast();
		}
		catch (Exception e) { finish(); }
	}
	
	private void slideIn(View view) { 
		if(view.getVisibility()==View.GONE){
			view.setVisibility(View.VISIBLE);
			// Moves from one view height below its place up to its place, so it slides up from the
			// bottom over 400 ms.
			slideInAnimation = new TranslateAnimation( 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
					0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 
					0.0f);
			slideInAnimation.setDuration(400); 
			view.startAnimation(slideInAnimation); 
		}
	} 
	
	private void slideOut(View view) { 
		if(view.getVisibility()==View.VISIBLE){
			// Set to GONE before animating; the animation still plays, and its end listener
			// finishes the activity.
			view.setVisibility(View.GONE);
			slideOutAnimation = new TranslateAnimation( 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 
					1.0f); 
			slideOutAnimation.setAnimationListener(this);
			slideOutAnimation.setDuration(400); 
			view.startAnimation(slideOutAnimation); 
		}
	} 

	@Override
	protected void onDestroy() {
		// Detaches the WebView from the layout before destroying it.
		layout.removeView(webView);
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the slide-out animation ends the activity; the slide-in has no listener.
		if (animation == slideOutAnimation)
			finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}

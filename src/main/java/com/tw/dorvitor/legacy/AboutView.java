/*
 * Builds one view that hosts several information pages: four HTML pages (about, terms, policy,
 * contact) rendered in web views, a help panel, and a settings panel with a push-notification
 * toggle. initView inflates and fills everything once. showLayout then makes one panel visible for
 * a numeric option and marks the view as shown, while hideLayout and onBackPressed undo that.
 * Links tapped inside the web views go through MyWebViewClient, which hands phone, mail and web
 * links to other apps, and the toggle uses the firstTime flag to skip a change made by showLayout.
 */
package com.tw.dorvitor.legacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.androidquery.AQuery;
import com.tw.dorvitor.GCMIntentService;
import com.tw.dorvitor.MainActivity;
import com.tw.dorvitor.R;
import com.tw.calnovan.ConstantFunction;
import com.tw.calnovan.ContentsHolder;
import com.tw.calnovan.FlurryReport;
import com.tw.calnovan.Logger;
import com.tw.calnovan.ReadContent;
import com.tw.calnovan.Utils;

/**
 * View showing the about, terms, policy, contact, help and setting pages.
 */
public class AboutView extends LinearLayout {
	Context contxt;
	RelativeLayout layout;
	WebView aboutWebView;
	WebView contactusWebView;
	WebView termsWebView;
	WebView policyWebView;
	/**
	 * True between showLayout and hideLayout, and onBackPressed and hideLayout act on the view
	 * only while it is set.
	 */
	boolean isShown;
	/**
	 * When set, Back returns from the page scroll view to the help panel instead of closing the
	 * view.
	 */
	boolean showHelpDetail;
	
	SharedPreferences settingPref;
	AQuery aquery;
	
	ScrollView scrollView;
    ScrollView helpScrollView;
    LinearLayout settingLayout;
    ToggleButton pushNotificationButton;
    /**
     * Set by showLayout when it is about to switch the toggle on itself, so the listener absorbs
     * that one change instead of sending it to the server.
     */
    boolean firstTime;
    
	public AboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contxt = context;
		load();
	}

	public AboutView(Context context) {
		super(context);
		contxt = context;
		load();
	}

    private void load() {
        // In a layout editor preview isInEditMode is true and nothing is inflated, so the view is
        // empty there.
        if (!isInEditMode())
            initView();
    }

	private void initView() {
		isShown = false;
		showHelpDetail = false;

		LayoutInflater.from(getContext()).inflate(R.layout.subview_about, this, true);
		settingPref = contxt.getSharedPreferences("dorviTorPrefs", Context.MODE_PRIVATE);
		
        layout = (RelativeLayout) findViewById(R.id.about_view);
        scrollView = (ScrollView)findViewById(R.id.aboutScrollView);
        helpScrollView = (ScrollView)findViewById(R.id.helpScrollView);
        settingLayout = (LinearLayout)findViewById(R.id.settingLayout);
        pushNotificationButton = (ToggleButton)findViewById(R.id.pushNotifiationToggle);
        pushNotificationButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A change made by showLayout is consumed here and the flag cleared, so only later
				// changes reach the server.
				if( firstTime ) {
					Logger.debug("first time");
					firstTime = false;
				}
				else {
					if( !Utils.isNetworkAvailable(contxt) ) {
						ConstantFunction.showErrorView(contxt, null, contxt.getString(R.string.conn_no_internet_description));
						// With no network, the error is shown and the toggle is flipped back to
						// its previous state.
						pushNotificationButton.setChecked( !isChecked );
					}
					else {
						if (isChecked) {
							GCMIntentService.sendRegistrationIdToServer(contxt, ContentsHolder.NOTIFICATION_ON, true);
						} else {
							GCMIntentService.sendRegistrationIdToServer(contxt, ContentsHolder.NOTIFICATION_OFF, true);
						}
					}
				}
			}
        });
		
        aquery = new AQuery(layout);
        // All three panels start hidden, and showLayout reveals one of them.
        aquery.id(scrollView).gone();
        aquery.id(helpScrollView).gone();
        aquery.id(settingLayout).gone();
        

		aquery.id(R.id.generalLineTextView).text(Html.fromHtml("<u>" + contxt.getString(R.string.general_line) + "</u>"));
        // AQuery calls the handler by its method name, so callPressed must stay public and keep
        // this name.
        aquery.id(R.id.generalLineTextView).clickable(true).clicked(this,"callPressed");

        
		String text = ReadContent.getTextUnicode("about.txt", contxt);
		aboutWebView = aquery.id(R.id.aboutWebView).getWebView();
		aboutWebView.loadData(text, "text/html","UTF-8");
		
		contactusWebView = aquery.id(R.id.contactusWebView).getWebView();
		contactusWebView.loadData(ReadContent.getTextFile("contact.txt", contxt),"text/html","UTF-8");

		termsWebView = aquery.id(R.id.termsWebView).getWebView();
		termsWebView.loadData(ReadContent.getTextFile("terms.txt", contxt),"text/html","UTF-8");
		
		policyWebView = aquery.id(R.id.policyWebView).getWebView();
		policyWebView.loadData(ReadContent.getTextFile("policy.txt", contxt),"text/html","UTF-8");
        
		// change font size of webview
        WebSettings settings = contactusWebView.getSettings();
        settings.setDefaultFontSize(14);
        settings = aboutWebView.getSettings();
        settings.setDefaultFontSize(14);
        settings = termsWebView.getSettings();
        settings.setDefaultFontSize(14);
        settings = policyWebView.getSettings();
        settings.setDefaultFontSize(14);
        
        contactusWebView.setWebViewClient(new MyWebViewClient());
        aboutWebView.setWebViewClient(new MyWebViewClient());
        termsWebView.setWebViewClient(new MyWebViewClient());
        policyWebView.setWebViewClient(new MyWebViewClient());
        
	}

    public void callPressed() {
    	ConstantFunction.contactIntentCalled( contxt, contxt.getString(R.string.general_line));
    	FlurryReport.calledGeneralLine();
    }
    
	public boolean onBackPressed() {
		boolean isHandled = false;
		// Returns true when Back was used here. False tells the caller to handle it, which is also
		// the result whenever the view is not shown.
		if( showHelpDetail ) {
			showHelpDetail = false;
			Logger.debug("back help menu");
			aquery.id(scrollView).invisible().animate(R.anim.promo_close_page);
			aquery.id(helpScrollView).visible().animate(R.anim.promo_open_page);
			isHandled = true;
		}
		else if( isShown ) {
			hideLayout();
			isHandled = true;
		}
		return isHandled;
	}
	
	public void itemHelpClicked( AdapterView<?> parent, View v, int position, long id) {
	}
	
	/**
	 * A webview client used to overwrite behaviour of tel, mailto and web links
	 *
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)  {
			boolean result = true;
			// Returning true keeps the WebView from loading the link. Only links not matched below
			// return false and load in place.
			if (url.startsWith("tel:")) {
			  Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
			  contxt.startActivity(intent);      
			}
			else if (url.startsWith("mailto:")) {
				// Splitting on ':' leaves the text after the scheme in element 1, and that address
				// becomes the only recipient.
				String[] mailtoParts = url.split(":");
			    Intent emailIntent = new Intent(Intent.ACTION_SEND);
			    emailIntent.setType("text/plain");
			    String[] to = {mailtoParts[1]};
			    
			    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
			    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			    contxt.startActivity(emailIntent);
			}
			// check whether the URL refer to web. Sample: http:/ etc.
			else if( url != null && (url.startsWith("https://") || url.startsWith("http://") || url.startsWith("www")) ) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.getURL(url)));
				contxt.startActivity(browserIntent);
			}
			else {
				result = false;
			}
			
			return result; 
		} 
	}
	
	public void showLayout( int option ) {
		MainActivity.setupAboutHeader( option );
		
        aquery.id(scrollView).gone();
        aquery.id(helpScrollView).gone();
        aquery.id(settingLayout).gone();
        aquery.id(R.id.infoPageContactNo).gone();
        // Options are 0 about, 1 terms, 2 policy, 3 contact, 5 help and 6 settings. Every panel
        // and the contact number are hidden first, so only the chosen one shows.
        if( option == 6 ) {
        	// setting page
        	String notifStatus = settingPref.getString("setting_notif", ContentsHolder.NOTIFICATION_OFF);
        	// Only an ON preference touches the toggle. firstTime becomes true only when the
        	// toggle is off, because only then does setChecked(true) fire the listener. For
        	// example, an unchecked toggle gives firstTime true, the listener clears it, and
        	// nothing is sent.
        	if(notifStatus.equals(ContentsHolder.NOTIFICATION_ON)) { 
        		firstTime = !pushNotificationButton.isChecked();
        		pushNotificationButton.setChecked(true);
        	}
        	aquery.id(settingLayout).visible();        	
        }
        else if( option == 5 ){
        	// help page
        	helpScrollView.scrollTo(0,0);
        	aquery.id(helpScrollView).visible();
        }
        else {
			// Scrolling to the top keeps a previously shown page from reopening at its old
			// position.
			scrollView.scrollTo(0, 0);
			aquery.id(scrollView).visible();
	    	
	        contactusWebView.setVisibility(GONE);
	        aboutWebView.setVisibility(GONE);
	        policyWebView.setVisibility(GONE);
	        termsWebView.setVisibility(GONE);
	    	// Any other option, such as 4, leaves the scroll view shown with all four web views
	    	// hidden.
	    	switch (option) {
	        case 3:
	        	contactusWebView.setVisibility(VISIBLE);
	    		break;
	        case 0:
	        	aboutWebView.setVisibility(VISIBLE);
	    		break;
	        case 2:
	        	policyWebView.setVisibility(VISIBLE);
	    		break;
	        case 1:
	        	termsWebView.setVisibility(VISIBLE);
	    		break;
	        }
        }
		layout.setVisibility(View.VISIBLE);
		
		isShown = true;
	}
	
	public void hideLayout() {
		showHelpDetail = false;
		// Repeat calls do nothing once the view is hidden, so the header reload and the closing
		// animation happen once per showLayout.
		if( isShown ) {
			MainActivity.reloadHeader();
			isShown = false;
			layout.setVisibility( View.GONE );
			layout.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.promo_close_page));
		}
	}
}

/*
 * Drives a WebView through an authorization flow and hands the result back through
 * ActivityInterface. shouldOverrideUrlLoading handles each navigation in one of three ways. A URL
 * starting with the redirect URI is parsed for a code, token or error and is never loaded. A
 * contact-us link seen after an account chooser page is passed out to the host. Any other URL is
 * loaded by the client itself, with signed headers when its host matches the first started page's
 * host. onPageStarted records that host, and onPageFinished injects script calls and reports
 * progress; redirectUri, loginHost and isAccountChooserPage are never cleared here once set.
 */
package com.valsaro.actions.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class IAMWebViewClient  extends WebViewClient {

	public static final boolean FEATURE_SHOW_SOURCE_ENABLED = false;

	public static final String AUTHENTICATION_COOKIE_NAME = "IAM_SESSION_ID";
	
	public static final String KEY_ACCOUNT_CHOOSER = "accountchooser";
	public static final String KEY_CONTACT_US = "contact-us";
	private static final Pattern error_url_pattern = Pattern.compile(".*[\\?&]error=([^&]+).*");
	private final String ENCODING_CONSTANT = "UTF-8";
	/**
	 * Stays empty unless the environment config supplies a non-empty value, and while empty the
	 * sign-in form hook in onPageFinished is never injected.
	 */
	private String webViewTokenUrl = "";

	ActivityInterface activityInterface;
	CookieWatcher cookieWatcher;
	
	/**
	 * Filled from IAMWebViewRedirectHelper, which caches its answer process-wide, so later
	 * instances get the same value unless it is cleared there.
	 */
	String redirectUri = "";
	// Host of the sign-in page the flow loads first; only its pages get the sign-in headers.
	private String loginHost = null;
	boolean isAccountChooserPage = false;

	private final Context context;

	private WebIAMHttpUtils iamHttpUtils;
	private final String datToken;
	RunTimeVariables runTimeVariables;
	private final String IAM_AGENT_CONSTANT = "IAMAgent";
	List<String> onLoadJSCalls = new ArrayList<String>();

	public IAMWebViewClient(Context context, CookieWatcher cookieWatcher, ActivityInterface activityInterface, String datToken) {
		super();
		this.context = context;
		this.cookieWatcher = cookieWatcher;
		this.activityInterface = activityInterface;
		this.datToken = datToken;
		iamHttpUtils = WebIAMHttpUtils.getInstance(context);
		runTimeVariables = RunTimeVariables.getInstance();
		try{
			String value = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(runTimeVariables.getEnvironment(), "API_WEBVIEW_TOKEN");
			if( value != null && !value.isEmpty()) {
				webViewTokenUrl = value;
			}
		}catch (Exception e){
			Timber.e(e);
		}
	}
	
	public void addOnLoadJSCall(String call){
		onLoadJSCalls.add(call);
	}
	
	public void clearOnLoadJSCalls(){
		onLoadJSCalls.clear();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		/*
		 * Report all SSL errors, make sure you want to cancel load in all cases!
		 */
		handler.cancel();
		Timber.e("onReceivedError (OldAgent.USE_PUBLIC_CERTIFICATES): received ssl error: " + error);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Timber.e("received error: " + errorCode+"("+description+") from url:"+failingUrl);
		activityInterface.onReceivedError(errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Timber.i("user is navigating to url");
		Timber.v("URL: " + url);
		activityInterface.beforePageLoad(url);
		// If the URL has no query the helper returns an empty string without caching, so the
		// lookup repeats on the next navigation.
		if(redirectUri.isEmpty()) {
			redirectUri = IAMWebViewRedirectHelper.getInstance().getRedirectUriValue(url);
		}
		if (url.contains(KEY_ACCOUNT_CHOOSER)) {
			isAccountChooserPage = true;
		}

		try {
			// Redirect hits are consumed and never loaded; the lookup order is code, then
			// access_token, then response, so a URL carrying both code and access_token returns
			// the code.
			if (!redirectUri.isEmpty() && url.startsWith(redirectUri)) {

				String code = null;
				activityInterface.loading(50);
				URL fullUrl;
				try {
					fullUrl = new URL(url);
					Map<String, String> splited = splitQuery(fullUrl);
					if (splited.containsKey("code")) {
						code = splited.get("code");
					} else if (splited.containsKey("access_token")) {
						code = splited.get("access_token");
					} else if (splited.containsKey("response")) {
						code = splited.get("response");
					}

				} catch (UnsupportedEncodingException | MalformedURLException e) {
					Timber.e(e);
					throw ExceptionHandler.getInstance().getSystemException(e, e.getMessage());
				}

				if (code != null) {
					Timber.i("got authorization code");
					activityInterface.returnAuthorizationCode(code);

				} else {
					Timber.d("code url doesn't match, check for server error");
					// Without a code, an error parameter is decoded and reported; an absent or
					// empty error value reports an empty description, both with ERROR_UNKNOWN.
					Matcher m = error_url_pattern.matcher(url);
					if (m.matches()) {
						String serverError;
						try {
							serverError = URLDecoder.decode(m.group(1), ENCODING_CONSTANT);
							Timber.e("Got error from server: %s", serverError);
						} catch (UnsupportedEncodingException e) {
							serverError = "unable to decode: " + m.group(1);
						}
						activityInterface.onReceivedError(ERROR_UNKNOWN, serverError, url);
					} else {
						activityInterface.onReceivedError(ERROR_UNKNOWN, "", url);
					}
				}
				return true;
			} else if (url.contains(KEY_CONTACT_US) && isAccountChooserPage) {
				activityInterface.contactUsBrowser(url);
				return true;
			} else {

				//add common headers: Device Agent, Accept Laguage, authorization, x-authorization, x-device-id
				Map<String, String> extraHeaders = null;
				// Until onPageStarted has set loginHost, URLs load without headers, and pages on
				// any other host never receive the token.
				if (loginHost != null && loginHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
					extraHeaders = iamHttpUtils.createIAMHeadersMap(url, datToken);
				}

				InstrumentationCallbacks.loadUrlCalled(view);
				view.loadUrl(url, extraHeaders);
				return true;
			}
		}catch (Exception e) {
			// Failures above, including the exception thrown for a bad redirect URL or one from
			// contactUsBrowser, are only logged, and true is still returned so the WebView does
			// not load the URL.
			Timber.e(e);
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Only the first started page sets the host, so later redirects to other hosts do not
		// change which host gets headers.
		if (loginHost == null) {
			loginHost = Uri.parse(url).getHost();
		}
	}

	@Override
	public void onPageFinished(WebView view, final String url) {
		InstrumentationCallbacks.onPageFinishedCalled(this, view, url);
		Timber.d("onPageFinished");
		Timber.v("URL: " + url);
		
		if( url == null ) {
			super.onPageFinished(view, url);
			return;
		}
		activityInterface.afterPageLoad(url);

		// Runs only while the authentication cookie is present, and executeJavascript further
		// guards it on IAMAgent being defined.
		if (cookieWatcher.hasCookie(AUTHENTICATION_COOKIE_NAME)){
			iamHttpUtils.executeJavascript(view, "IAMAgent.userLoggedIn('UNKNOWN');", new String[]{IAM_AGENT_CONSTANT});
		}

		iamHttpUtils.executeJavascript(view, "IAMAgent.pageWasLoaded(document.title, document.URL, (document.getElementsByTagName('h1')[0]||{innerHTML:''}).innerHTML);", new String[]{IAM_AGENT_CONSTANT});

		// Matched by substring, so any URL containing the configured value gets the hook, which
		// calls IAMAgent only if it exists.
		if(!webViewTokenUrl.isEmpty() && url.contains(webViewTokenUrl) ) {
			iamHttpUtils.executeJavascript(view, "$(document).ready(function(){if (typeof($)!='undefined'){$('form[name=\"signinform\"] input[type=\"submit\"]').click(function() {if (typeof(IAMAgent)!='undefined') IAMAgent.userIdentifierSubmitted($('#msisdn').val());});}});", new String[]{"$"});
		}

		activityInterface.loading(100);

		super.onPageFinished(view, url);
	}
	
	/**
	 * Splits on '&' and each pair at its first '=', URL-decoding both sides; a pair without '='
	 * gets an empty value, a repeated key keeps its last value, and no query yields an empty map.
	 * For "?code=a%2Bb&x", code maps to encodeEmailField("a+b") and x to encodeEmailField("").
	 */
	public Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
		Map<String, String> query_pairs = new LinkedHashMap<String, String>();
		String query = url.getQuery();

		if (query == null) {
			return query_pairs;
		}
		String[] pairs = query.split("&");
		for (String pair : pairs) {
			int idx = pair.indexOf("=");
			String key = idx < 0 ? pair : pair.substring(0, idx);
			String value = idx < 0 ? "" : pair.substring(idx + 1);
			query_pairs.put(URLDecoder.decode(key, ENCODING_CONSTANT), JsonUtils.encodeEmailField(URLDecoder.decode(value, ENCODING_CONSTANT)));
		}

		return query_pairs;
	}

	/**
	 * loading receives 50 when a redirect is intercepted and 100 when a page finishes.
	 */
	public interface ActivityInterface {
		void loading(int progress);


		void onReceivedError(int errorCode, String description, String failingUrl);

		void afterPageLoad(String url);

		void beforePageLoad(String url);

		void contactUsBrowser(String url) throws ASDKException;

		void returnAuthorizationCode(String code);

		Context getApplicationCtx();
	}



}

/*
 * Builds the extra request headers for signed page loads and runs JavaScript in a WebView by
 * loading a javascript: URL. createIAMHeadersMap fills the map in a fixed order, getting the
 * x-authorization value from IAMHttpUtils.buildPopForGet before the device id is added.
 * executeJavascript wraps the code in typeof guards and a try/catch that passes failures to
 * IAMAgent.log. One lazily created instance keeps the first context given until destroy clears
 * both.
 */
package com.valsaro.actions.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.DeviceUtils;
import com.valsaro.popsigning.IAMHttpUtils;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class WebIAMHttpUtils {

	static WebIAMHttpUtils instance = null;
	private String DEVICE_AGENT = "IAM_Device_Agent/2.0";
	private Context context;

	private WebIAMHttpUtils(Context context){
		this.context = context;
	}

	/**
	 * Not synchronized, and the context argument is ignored once an instance exists.
	 */
	public static WebIAMHttpUtils getInstance(Context context) {
		if (instance == null) {
			instance = new WebIAMHttpUtils(context);
		}
		return instance;
	}
	
	
	/**
	 * 
	 * @param url
	 * @param datToken
	 * @return map of the IAM request headers
	 * @throws Exception 
	 */
	public Map<String, String> createIAMHeadersMap(String url, final String datToken) throws Exception {
		String pop = null;
		Map<String, String> extraHeaders = new HashMap<String, String>();
		
		IAMHttpUtils iamHttpUtils = new IAMHttpUtils(RunTimeVariables.getInstance().getPopTokenTTL());
		
		String DEVICE_AGENT_CONST_VALUE = DEVICE_AGENT;

		DEVICE_AGENT_CONST_VALUE += " Android/" + Build.VERSION.RELEASE;
		Timber.v("result DEVICE_AGENT: "+DEVICE_AGENT_CONST_VALUE);
		extraHeaders.put("Device-Agent", DEVICE_AGENT_CONST_VALUE);
		extraHeaders.put("accept-language", AppLocale.getValue(RunTimeVariables.getInstance().getLanguage()));

		extraHeaders.put("authorization", datToken);
		// At this point the map holds Device-Agent, accept-language and authorization but not yet
		// x-device-id.
		pop = iamHttpUtils.buildPopForGet(url, extraHeaders, context);
		extraHeaders.put("x-authorization", pop);

		String deviceId = DeviceUtils.getDeviceIdEncrypted(context);
		extraHeaders.put("x-device-id", deviceId);

		return extraHeaders;
	}

	
	/**
	 * Execute Javascript code after page was loaded
	 * 
	 * @param view
	 *            WebView
	 * @param javascript
	 *            Code to execute
	 * @param var
	 *            variables that are required
	 */
	public void executeJavascript(WebView view, String javascript, String[] var) {

		Timber.v("javascript=" +javascript);
		if (var != null) {
			for(String v : var){
				Timber.v("var: "+ v);
			}
		}
		
		StringBuilder jsToExecute = new StringBuilder();
		jsToExecute.append("javascript:");
		// With var {"IAMAgent"} and code "f();" the result is javascript:if
		// ((typeof(IAMAgent)!='undefined')) {try{f();}catch(e){...}}; while a null or empty var
		// leaves the code unguarded.
		if (var != null && var.length > 0) {
			jsToExecute.append("if (");
			for (int i = 0; i < var.length; i++) {
				if (i > 0) {
					jsToExecute.append("&&");
				}
				jsToExecute.append("(");
				jsToExecute.append("typeof(");
				jsToExecute.append(var[i]);
				jsToExecute.append(")!='undefined')");
			}
			jsToExecute.append(") {");
		}

		jsToExecute.append("try{");
		jsToExecute.append(javascript);
		jsToExecute.append("}catch(e){IAMAgent.log(e);IAMAgent.log('" + jsCodeToJsString(javascript) + "');}");

		if (var != null && var.length > 0) {
			jsToExecute.append("};");
		}

		String javascriptCall = jsToExecute.toString();
		InstrumentationCallbacks.loadUrlCalled(view);
		view.loadUrl(javascriptCall);
	}

	/**
	 * Backslashes are escaped first, then CR, LF and both quote kinds, so the code fits inside the
	 * single-quoted literal in the catch block; for example, a'b becomes a\'b.
	 */
	private String jsCodeToJsString(String jsCode) {
		StringBuilder jsString = new StringBuilder();
		jsString.append(jsCode.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n")
				.replaceAll("\"", "\\\\\"").replaceAll("'", "\\\\'"));
		return jsString.toString();
	}

	public void destroy() {
		context = null;
		instance = null;
	}
}

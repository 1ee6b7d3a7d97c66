/*
 * Runs the client side of a federated sign-in. It builds the sign-in URL from a provider redirect,
 * pulls the auth code out of a redirect, and exchanges that code for a Credential with a form
 * POST. It also reads the user id and profile from a JSON profile object. All network traffic goes
 * through executeHttpRequest, which reports each step to AppDynamics and Firebase Performance. On
 * HTTPS it installs IgnoringX509TrustManager, which checks server chains against the platform's
 * default trust managers. The usual order is getWRGAuthCode, then retrieveAccessToken with the
 * code it returns.
 */
package com.valsaro.digits.domain.interactor.login;

import android.net.Uri;
import android.text.TextUtils;

import com.appdynamics.eumagent.runtime.HttpRequestTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.AppDKeys;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FederatedLogin {

	private static final String TAG = "FederatedLogin";

	/**
	 * Builds the sign-in URL by copying the state parameter out of the redirect and adding it
	 * after the auth code. Example: redirect "x?state=abc&scope=e", authCode "Q" and signInUrl "s"
	 * give "s?code=Q&state=abc". Null comes back when the state or the following "&scope=" cannot
	 * be found in the expected order.
	 */
	public String getAfterSignInPreparedForGoogleURL(
			String strGoogleRedirectURL, String authCode, String signInUrl) {
		FileLogUtils.d(TAG, "getAfterSignInPreparedForGoogleURL "
				+ "strGoogleRedirectURL:" + strGoogleRedirectURL);
		// Google has responsed with a URL containing our state
		// info. Figure out where it is in the returned URL
		int nStateLoc = strGoogleRedirectURL.indexOf("state=");
		int nStateLocEnd = strGoogleRedirectURL.indexOf("&scope=");

		// A nStateLoc of -1 (absent) or 0 is rejected. An nStateLocEnd of -1, or one that falls
		// before the state, also returns null.
		if (nStateLoc <= 0
				|| nStateLoc >= strGoogleRedirectURL.length()
				|| !(nStateLocEnd > nStateLoc && nStateLocEnd < strGoogleRedirectURL
						.length()))
			return null;

		// The substring keeps the "state=" prefix and stops just before "&scope=", so it is added
		// as a whole key=value pair.
		String state = strGoogleRedirectURL.substring(nStateLoc, nStateLocEnd);

		// Create the URL for proxying to WRG
		String strRedirectURL = signInUrl + "?" + "code=" + authCode + "&"
				+ state;

		return strRedirectURL;

	}

	/**
	 * Returns the userId of the first federation entry. org.json throws JSONException for a
	 * missing iamProfile or federation key, an empty array or a missing userId, and the catch
	 * turns every such case into null.
	 */
	public String extractUserIdFromProfile(JSONObject userInfo) {
		String mSDKRegistration_UserID = null;

		try {
			if (userInfo.getJSONObject("iamProfile") != null) {
				JSONArray federationArray = userInfo.getJSONArray("federation");
				if (federationArray != null) {
					FileLogUtils.d(TAG,
							"handleGetWRGAuthCode: "
									+ "mSDKRegistration_UserID = "
									+ federationArray.getJSONObject(0)
											.getString("userId"));
					mSDKRegistration_UserID = federationArray.getJSONObject(0)
							.getString("userId");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mSDKRegistration_UserID;
	}

	/**
	 * Fills a UserProfile from the first federation entry only. A missing key or a wrong type
	 * anywhere throws JSONException, and the catch then drops the half-built profile, so the
	 * result is all-or-nothing.
	 */
	public UserProfile extractUserProfileInfo(JSONObject userInfo) {
		UserProfile userProfile = null;

		try {
			if (userInfo.getJSONObject("iamProfile") != null) {
				JSONArray federationArray = userInfo.getJSONArray("federation");
				if (federationArray != null) {
					userProfile = new UserProfile();
					FileLogUtils.d(TAG,
							"extractUserProfileInfo: "
									+ "firstname = "
									+ federationArray.getJSONObject(0)
											.getString("firstname"));

					userProfile.mFirstName = federationArray.getJSONObject(0)
							.getString("firstname");
					userProfile.mLastName = federationArray.getJSONObject(0)
							.getString("lastname");
					userProfile.mEmail = federationArray.getJSONObject(0)
							.getString("email");
					userProfile.mUID = federationArray.getJSONObject(0)
							.getString("userId");
					userProfile.mTenantName = federationArray.getJSONObject(0)
							.getString("tenantName");
					userProfile.mTenantRealm = federationArray.getJSONObject(0)
							.getString("tenantRealm");
					userProfile.mLogoUrl = federationArray.getJSONObject(0)
							.getString("logoUrl");
					userProfile.userImageUploadSupported = federationArray
							.getJSONObject(0).getBoolean(
									"userImageUploadSupported");
					userProfile.updatePersonSupported = federationArray
							.getJSONObject(0)
							.getBoolean("updatePersonSupported");

					// Every address needs streetAddress, city and countryCode. If any one is
					// missing in any address, the whole profile becomes null.
					JSONArray addresses = federationArray.getJSONObject(0)
							.getJSONArray("addresses");
					for (int i = 0; i < addresses.length(); i++) {
						JSONObject addressEachJSON = addresses
								.getJSONObject(i);
						Address address = new Address(
								addressEachJSON.getString("streetAddress"),
								addressEachJSON.getString("city"),
								addressEachJSON.getString("countryCode"));
						userProfile.mAddresses.add(address);

					}
					userProfile.mUserImageUrl = federationArray.getJSONObject(0)
							.getString("userImageUrl");
					userProfile.mPhoneNumber = federationArray.getJSONObject(0)
							.getString("phoneNumbers");
				}
			}

		} catch (JSONException e) {
			userProfile = null;
			e.printStackTrace();
		}
		return userProfile;
	}

	/**
	 * Each check hands the chain to the platform's default trust managers, which come from a
	 * TrustManagerFactory initialised with a null KeyStore. The chain is rejected as soon as any
	 * one of them throws.
	 */
	private static class IgnoringX509TrustManager implements X509TrustManager {

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			try {
				final TrustManagerFactory tmf = TrustManagerFactory
						.getInstance("X509");
				tmf.init((KeyStore) null);

				for (TrustManager trustManager : tmf.getTrustManagers()) {
					((X509TrustManager) trustManager).checkClientTrusted(
							chain, authType);
				}
			} catch (Exception e) {
				// Any failure, including a factory or init error, is logged and rethrown as a
				// CertificateException, so callers see a single exception type.
				FileLogUtils.d(TAG, "checkClientTrusted(): authType: "
						+ authType + ", exception: "
						+ e.getLocalizedMessage());
				throw new CertificateException(e);
			}
			FileLogUtils.d(TAG, "checkClientTrusted: authType: " + authType
					+ ", " + chain);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Logs the subject, serial and issuer of each certificate before validation, so a
			// rejected handshake can be matched to its chain.
			FileLogUtils.d(TAG, "checkServerTrusted: authType: " + authType
					+ ", chain len: " + chain.length);

			for (int i = 0; i < chain.length; i++) {
				FileLogUtils.d(TAG, "cert " + i + ": subject='"
						+ chain[i].getSubjectDN() + "', serial='"
						+ chain[i].getSerialNumber() + "', issuer='"
						+ chain[i].getIssuerDN() + "'");
			}

			// Verify the server chain against the system trust store
			try {
				final TrustManagerFactory tmf = TrustManagerFactory
						.getInstance("X509");
				tmf.init((KeyStore) null);

				for (TrustManager trustManager : tmf.getTrustManagers()) {
					((X509TrustManager) trustManager).checkServerTrusted(
							chain, authType);
				}
			} catch (CertificateException e) {
				// A CertificateException is rethrown unchanged to keep the original reason. Other
				// errors, such as a missing X509 algorithm or a keystore init failure, are wrapped
				// below.
				FileLogUtils.e(TAG, "checkServerTrusted(): authType: "
						+ authType + ", exception: "
						+ e.getLocalizedMessage());
				throw e;
			} catch (Exception e) {
				FileLogUtils.e(TAG, "checkServerTrusted(): authType: "
						+ authType + ", exception: "
						+ e.getLocalizedMessage());
				throw new CertificateException(e);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			FileLogUtils.d(TAG, "getAcceptedIssuer");
			return null;
		}
	}

	/**
	 * Reads the whole stream as text in the given charset, 4096 chars at a time. A null stream
	 * gives "". Closing the reader in finally also closes the underlying stream.
	 */
	private static String getStreamAsString(InputStream stream, String charset)
			throws IOException {
		if (stream == null) return "";
		Reader reader = new InputStreamReader(stream, charset);
		StringBuilder builder = new StringBuilder();
		try {
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) != -1) {
				builder.append(buffer, 0, read);
			}
		} finally {
			reader.close();
		}

		return builder.toString();
	}

	// Installs IgnoringX509TrustManager as the trust manager of the connection
	private static void setConnectionToIgnoreCertificates(
			HttpsURLConnection conn) {
		// The trust manager is installed on this connection only. If the TLS context cannot be
		// created or initialised, the error is logged and the connection keeps its default socket
		// factory.
		TrustManager[] ignoreX509trustManagers = new TrustManager[] { new IgnoringX509TrustManager() };
		SSLContext context;
		try {
			context = SSLContext.getInstance("TLS");
			// Null key managers and a null SecureRandom make the provider use its defaults.
			context.init(null, ignoreX509trustManagers, null);
			conn.setSSLSocketFactory(context.getSocketFactory());
		} catch (NoSuchAlgorithmException e) {
			FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
		} catch (KeyManagementException e) {
			FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Returns the response body for any HTTP status, error statuses included. It returns null on
	 * an IOException or when the URL does not open an HttpURLConnection. Callers therefore cannot
	 * tell a 4xx body from a 2xx body by the return value alone.
	 */
	public static String executeHttpRequest(String url, String httpMethod,
			Map<String, String> params, Map<String, String> headers) {
		HttpURLConnection conn;
		String errorBody = null;
		try {
			FileLogUtils.d(TAG, "URL : " + url);

			URL urlobj = new URL(url);
			// The tracker can be null, so each use of it below is guarded. Firebase wraps the
			// connection before it is cast.
			HttpRequestTracker tracker = Instrumentation.beginHttpRequest(urlobj);
			URLConnection conn2 = (URLConnection) FirebasePerfUrlConnection
					.instrument(urlobj.openConnection());
			AppDKeys.clearAllKeys(tracker);
			if (tracker != null) {

				// This value is overwritten once httpMethod has been resolved further down.
				tracker.withUserData("httpMethod", "GET");
				tracker.withUserData("USN", PersistenceManager.getInstance().getUnqiueSessionNumber());
				tracker.withUserData("userAgent", UCCMainApp.getInstance().generateUserAgent());
			}
			// Any connection that is not HTTP skips everything below, so errorBody stays null.
			if (conn2 instanceof HttpURLConnection) {
				conn = (HttpURLConnection) conn2;

				if (conn instanceof HttpsURLConnection) {
					final HttpsURLConnection sslconn = (HttpsURLConnection) conn;

					// Server certificates on this connection are checked by
					// IgnoringX509TrustManager.
					setConnectionToIgnoreCertificates(sslconn);
				}

				// add headers
				if (headers != null && !headers.isEmpty()) {
					for (Map.Entry<String, String> entry : headers.entrySet()) {
						conn.addRequestProperty(entry.getKey(),
								entry.getValue());
						FileLogUtils.d(TAG, "Key: " + entry.getKey() + " Value: "
								+ entry.getValue());
					}

				}

				// A null method defaults to GET. An unknown method makes setRequestMethod throw
				// ProtocolException, an IOException, which ends in a null return.
				if (httpMethod == null)
					httpMethod = "GET";
				if (tracker != null) {
					tracker.withUserData("httpMethod", httpMethod);
				}

				conn.setRequestMethod(httpMethod);

				// Only POST sends a body. For other methods params are ignored.
				if (httpMethod.equals("POST")) {
					// add request params
					StringBuilder sb = new StringBuilder();
					// Pairs are joined with '&' and each is Uri-encoded. Example: code "a b"
					// becomes "code=a%20b". Content-Type is set only when there are params; empty
					// params still open the output and send an empty body.
					if (params != null && !params.isEmpty()) {

						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");

						for (Map.Entry<String, String> entry : params
								.entrySet()) {
							if (sb.length() > 0) {
								sb.append('&');
							}

							final String key = Uri.encode(entry.getKey());
							final String value = Uri.encode(entry.getValue());
							FileLogUtils.d(TAG, "Key: " + key);
							sb.append(key)
									.append('=')
									.append(value != null ? value : "");
						}
					}
					// write request body
					conn.setDoOutput(true);

					// Each network step is wrapped in requestAboutToBeSent plus either requestSent
					// or networkError. The exception is rethrown so the outer catch returns null.
					InstrumentationCallbacks.requestAboutToBeSent(conn);
					OutputStream out;
					try {
						out = conn.getOutputStream();
						InstrumentationCallbacks.requestSent(conn);
					} catch (IOException e) {
						InstrumentationCallbacks.networkError(conn, e);
						throw e;
					}

					PrintWriter writer = new PrintWriter(out);
					writer.print(sb);
					writer.flush();
					writer.close();
				}

				InstrumentationCallbacks.requestAboutToBeSent(conn);
				try {
					// Once the output stream has been opened the connection already exists, so
					// this connect is a no-op for POST.
					conn.connect();
					InstrumentationCallbacks.requestSent(conn);
				} catch (IOException e) {
					InstrumentationCallbacks.networkError(conn, e);
					throw e;
				}
				InstrumentationCallbacks.requestAboutToBeSent(conn);
				int responseCode;
				try {
					responseCode = conn.getResponseCode();
					// be sure to call this each time, again it may be a
					// deferred operation
					InstrumentationCallbacks.requestHarvestable(conn);
				} catch (IOException e) {
					InstrumentationCallbacks.networkError(conn, e);
					throw e;
				}
				FileLogUtils.d(TAG, "executeHttpRequest: "+responseCode );
				// Every 4xx and 5xx status reads the error stream. Every other status reads the
				// input stream.
				InputStream is = (responseCode >= 400) ? InstrumentationCallbacks
						.getErrorStream(conn)
						: InstrumentationCallbacks.getInputStream(conn);
				// Only 2xx counts as success. Example: a 401 reads the error stream, returns its
				// text and also attaches it to the tracker as errorBody.
				boolean httpSuccessFlag = responseCode >= 200
						&& responseCode < 300 ? true : false;

				errorBody = is != null ? getStreamAsString(is, "UTF-8") : "";

				if (!httpSuccessFlag && tracker != null) {
					tracker.withUserData("errorBody", errorBody);
				}

				// The response code, then the header fields, are added to the tracker before
				// reportDone closes the AppDynamics record.
				HttpRequestTracker responseTracker = tracker != null
						? tracker.withResponseCode(responseCode) : null;

				InstrumentationCallbacks.requestAboutToBeSent(conn);
				Map<String, List<String>> headerFields = conn
						.getHeaderFields();
				InstrumentationCallbacks.requestHarvestable(conn);
				if (responseTracker != null) {
					responseTracker.withResponseHeaderFields(headerFields).reportDone();
				}
			}
		} catch (IOException e) {
			// Any IOException, including a MalformedURLException from new URL, discards the body
			// and returns null.
			errorBody = null;
			FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
		}
		return errorBody;
	}

	/**
	 * Exchanges an authorization code for a Credential. It posts code, grant_type, client_id,
	 * scope and redirect_uri to the URL from getEASRedirectUrl, which is also sent as
	 * redirect_uri. An error body is parsed like a success body, because executeHttpRequest
	 * returns both.
	 */
	public static Credential retrieveAccessToken(String authCode) {
		Credential credential = null;
		Map<String, String> params = new HashMap<>();
		final String ANDROID_VOWIFI_HD_SCOPES = "SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE TMO_ID_profile associated_lines extended_lines permission";
		final String LOGIN_DEVICE_AGENT = "NSDS2-0-vowifiHD/1.0 Android/5.1";

		params.put("code", authCode);
		params.put("grant_type", "authorization_code");
		params.put("client_id", LoginUtils.getInstance().getLoginClientId());
		params.put("scope",  ANDROID_VOWIFI_HD_SCOPES);
		params.put("redirect_uri", LoginUtils.getInstance().getEASRedirectUrl());

		// Only the parameter names are logged, not their values.
		FileLogUtils.d(TAG, "retrieveAccessToken(): " + params.keySet().toString());

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Device-Agent", LOGIN_DEVICE_AGENT);
		headers.put("User-Agent", UCCMainApp.getInstance().generateUserAgent());
		String usn = PersistenceManager.getInstance().getUnqiueSessionNumber();
		// The session number is sent under two header names, and only when it is non-empty.
		if (!TextUtils.isEmpty(usn)) {
			headers.put("Unique-Session-Number", usn);
			headers.put("X-Login-USN", usn);
		}

		FileLogUtils.i(TAG, "retrieveAccessToken() from: "
				+ LoginUtils.getInstance().getEASRedirectUrl());
		String tokenResponse = executeHttpRequest(
				LoginUtils.getInstance().getEASRedirectUrl(), "POST", params,
				headers);
		FileLogUtils.d(TAG, "Found tokenResponse: " + (tokenResponse != null));
		if (tokenResponse == null) {
			return null;
		}

		try {
			FileLogUtils.d(TAG, "CHECK tokenResponse length: " + tokenResponse.length());
			// Non-JSON text or any exception from the Credential constructor is logged, and
			// credential stays null.
			final JSONObject json = new JSONObject(tokenResponse);
			credential = new Credential(json);
			FileLogUtils.d(TAG, credential.toString());

		} catch (Exception e) {
			FileLogUtils.e(TAG, e.getLocalizedMessage(), e);
		}
		return credential;
	}

	public static String getWRGAuthCode(String redirectUrl) {

		String authCode = null;
		if (null != redirectUrl && redirectUrl.contains("code")) {

			Uri uri = null;
			try {
				uri = Uri.parse(URLDecoder.decode(redirectUrl, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (uri != null) {
				// Gives null when the decoded URI has no "code" parameter, even though the
				// substring check passed (for example "errorcode=5").
				authCode = uri.getQueryParameter("code");
			}
		}

		return authCode;
	}

}

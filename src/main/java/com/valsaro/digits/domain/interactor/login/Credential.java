/*
 * Holds tokens parsed from a JSON authorization response. The JSON constructor also writes both
 * tokens and a refresh deadline to the persistence manager and app preferences. The no-argument
 * constructor leaves the fields at null and zero.
 */
package com.valsaro.digits.domain.interactor.login;

import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import org.json.JSONObject;

public class Credential{

  public String accessToken = null;
  public String refreshToken = null;
  public long expirationTimeMs = 0;

  public static final String REFRESH_TOKEN = "refresh_token";

  public Credential(){

  }

  /**
   * Constructor to save the credential after authorization.
   * @param json
   */
  public Credential(final JSONObject json){
    accessToken = json.optString("access_token", null);
    refreshToken = json.optString(REFRESH_TOKEN, null);
    long expiresIn = json.optLong("expires_in", 0L);

    // Only a positive lifetime is halved, so refresh falls due midway; e.g. expires_in 3600
    // becomes 1800 and expirationTimeMs 1,800,000, while a missing or zero value stays 0.
    if (expiresIn > 0) {
      expiresIn = expiresIn / 2;
    }

    expirationTimeMs = 1000*expiresIn;

    // storing tokens
    PersistenceManager.getInstance().storeIAMAccessToken(accessToken);
    PersistenceManager.getInstance().storeIAMRefreshToken(refreshToken);
    // Stored as an absolute time, so with a zero lifetime the deadline is the current instant.
    PersistenceManager.getInstance().storeRefreshTimeout(System.currentTimeMillis() + expirationTimeMs);
    Utils.setPreferenceString(UCCMainApp.getInstance(), "access_token",accessToken);
    Utils.setPreferenceString(UCCMainApp.getInstance(), REFRESH_TOKEN,refreshToken);

  }

  @Override
  public String toString() {
    return "Credential [accessToken=" + accessToken + ", refreshToken=" + refreshToken + ", expirationTimeMs=" + expirationTimeMs + "]";
  }
}

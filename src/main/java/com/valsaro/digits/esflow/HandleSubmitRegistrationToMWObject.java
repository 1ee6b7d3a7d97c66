package com.valsaro.digits.esflow;

/**
 * Holds the registration status, SIP error code, retry-after value and retry count to be posted to MW.
 */

public class HandleSubmitRegistrationToMWObject {
	int mRetryCount = 0;
	String mStrSuccess;
	String mStrSIPErrorCode;
	String mStrRetryAfter;

	public HandleSubmitRegistrationToMWObject(String success, String sipErrorCode, String retryAfter, int retryCount){
		mStrSuccess = success;
		mStrSIPErrorCode = sipErrorCode;
		mStrRetryAfter = retryAfter;
		mRetryCount = retryCount;
	}
}

/*
 * Builds one identity string for a cell from an Android CellInfo by joining country code, network
 * code and cell number with no separators. getPANIHeaderAndroid11 chooses its branch from the
 * CellIdentity that CellInfo.getCellIdentity returns, and getPANIHeader chooses it from the
 * CellInfo subclass. Both catch any exception, log it and return null, and both return null for
 * any cell type outside their four branches.
 */
package com.norlerel.sdk.conn.utils;

import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import com.norlerel.sdk.logger.Log;

/**
 * 
 * Utils for building the PANI header value from cell information
 * 
 *
 */
public class ConnectivityUtils {
	private static final String TAG = "[MAVSDK] ConnectivityUtils";

	/**
	 * Get PANI header in Android 11 version.
     * In this case, get the cell information from CellIdentity class which is refer to the serving cell ID
	 * @param neigh
	 * @param mccMnc
	 * @return concatenated cell identity values, or null
	 */
	public static String getPANIHeaderAndroid11(CellInfo neigh, String mccMnc) {
		 String panicValue = null;
		 String  mcc = "";
		int Mcc = 0;
		int Lac = 0;
		int CellId = 0, UCId = 0;

		try {
			// A null neigh throws here, and the catch turns that into a null result.
			CellIdentity cellIdentity = neigh.getCellIdentity();

			if (cellIdentity instanceof CellIdentityGsm) {
				CellIdentityGsm cl = (CellIdentityGsm) cellIdentity;
				mcc = cl.getMccString();
				String mnc = cl.getMncString();
				// The string getters keep leading zeros: MCC "310", MNC "026" and cell 1234 give
				// "3100261234".
				mcc = mcc + mnc;
				CellId = cl.getCid();

				Log.i(TAG, "[PANI_Header CellIdentityGsm] " + mcc + CellId);
				
				panicValue = mcc + CellId;
				
			} else if (cellIdentity instanceof CellIdentityLte) {
				CellIdentityLte cl = (CellIdentityLte) cellIdentity;
				mcc = cl.getMccString();
				String mnc = cl.getMncString();
				mcc = mcc + mnc;
				CellId = cl.getCi();

				Log.i(TAG, "[PANI_Header CellIdentityLte] " + mcc + CellId);
				
				panicValue = mcc + CellId;
				
			} else if (cellIdentity instanceof CellIdentityCdma) {
				CellIdentityCdma cl = (CellIdentityCdma) cellIdentity;

				Lac = cl.getSystemId();
				// CDMA takes the MCC from the first three characters of mccMnc, so "310260" gives
				// 310; a null, short or non-numeric mccMnc throws, so the result is null.
				Mcc = Integer.parseInt(mccMnc.substring(0, 3));
				UCId = cl.getBasestationId();
				Log.i(TAG, "[PANI_Header CellIdentityCdma] " + Lac + Mcc + UCId);
				// The leading "" makes + concatenate instead of adding the ints: system ID 4, MCC
				// 310 and base station 77 give "431077".
				panicValue = "" + Lac + Mcc + UCId;					

			} else if (cellIdentity instanceof CellIdentityWcdma) {
				CellIdentityWcdma cl = (CellIdentityWcdma) cellIdentity;
				
				// The int getters drop leading zeros, so an MNC of "026" contributes just 26,
				// unlike the string-based GSM and LTE branches above.
				int iMcc = cl.getMcc();
				int iMnc = cl.getMnc();
				CellId = cl.getCid();
				Log.i(TAG, "[PANI_Header CellInfoWcdma] " + iMcc + iMnc + CellId);
				
				panicValue = "" + iMcc + iMnc + CellId;
			}
		} catch (Exception ex) {
			Log.e(TAG, "Exception getPANIHeaderAndroid11" + ex);
			ex.printStackTrace();
		}
		return panicValue;
	}
	
	/**
	 * Get PANI header.
	 * Based on the network technology of the given CellInfo, set PANI header.
	 * @param neigh
	 * @param mccMnc
	 * @return concatenated cell identity values, or null
	 */
	public static String getPANIHeader(CellInfo neigh, String mccMnc) {
		String panicValue = null;

		int Mcc = 0;
		int Lac = 0;
		int CellId = 0, UCId = 0;

		try {
			// Branches test the CellInfo subclass, so this method never calls the base
			// CellInfo.getCellIdentity that getPANIHeaderAndroid11 depends on.
			if (neigh instanceof CellInfoGsm) {
				CellInfoGsm cg = (CellInfoGsm) neigh;
				CellIdentityGsm cl = cg.getCellIdentity();
				// GSM and LTE use int getters here, so the codes lose leading zeros, unlike in
				// getPANIHeaderAndroid11.
				int iMcc = cl.getMcc();
				int iMnc = cl.getMnc();
				CellId = cl.getCid();
				Log.i(TAG, "[PANI_Header CellInfoGsm] " + iMcc + iMnc + CellId);
				
				panicValue = "" + iMcc + iMnc + CellId;				

			} else if (neigh instanceof CellInfoLte) {
				CellInfoLte cg = (CellInfoLte) neigh;
				CellIdentityLte cl = cg.getCellIdentity();
				int iMcc = cl.getMcc();
				int iMnc = cl.getMnc();
				CellId = cl.getCi();
				Log.i(TAG, "[PANI_Header CellInfoLte] " + iMcc + iMnc + CellId);
				
				panicValue = "" + iMcc + iMnc + CellId;				

			} else if (neigh instanceof CellInfoCdma) {
				CellInfoCdma cg = (CellInfoCdma) neigh;
				CellIdentityCdma cl = cg.getCellIdentity();

				Lac = cl.getSystemId();
				Mcc = Integer.parseInt(mccMnc.substring(0, 3));
				UCId = cl.getBasestationId();
				Log.i(TAG, "[PANI_Header CellInfoCdma] " + Lac + Mcc + UCId);
				panicValue = "" + Lac + Mcc + UCId;					

			} else if (neigh instanceof CellInfoWcdma) {
				CellInfoWcdma cg = (CellInfoWcdma) neigh;
				CellIdentityWcdma cl = cg.getCellIdentity();
				
				int iMcc = cl.getMcc();
				int iMnc = cl.getMnc();
				CellId = cl.getCid();
				Log.i(TAG, "[PANI_Header CellInfoWcdma] " + iMcc + iMnc + CellId);
				
				panicValue = "" + iMcc + iMnc + CellId;	
			}
		} catch (Exception ex) {
			// Both methods log the same text, so these lines don't show which of the two failed.
			Log.e(TAG, "Exception getPANIHeaderAndroid11" + ex);
			ex.printStackTrace();
		}
		
		return panicValue;
	}
	
}

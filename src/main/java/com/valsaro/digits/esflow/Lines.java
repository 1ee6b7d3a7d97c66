/*
 * Keeps the app's phone lines in one shared instance, backed by a private SharedPreferences file,
 * with an in-memory cache that readLines fills the first time getLines is called. Read methods
 * copy the cached list and filter it by flags such as registered, enabled, fax or device line.
 * Lookups by id can also return a SIM line built from the PersistenceManager MSISDN, or unused
 * virtual lines. Most changes go through writeLines, which clears the file, rewrites every
 * non-temporary line under indexed "pN.field" keys plus the count and three selection ids, then
 * replaces the cache and posts a change notice to observers on the main thread.
 */
package com.valsaro.digits.esflow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class Lines {
	/**
	 * Name of the preference file that holds the line records; it is opened with MODE_PRIVATE in
	 * the constructor.
	 */
	public static final String PREF_NAME = "Phone20Lines";

	public static String ALLOW_DEVICE_LINE = "client";

	/**
	 * Created on the first getInstance call and replaced by resetLines; later calls to getInstance
	 * ignore the context they pass.
	 */
	private static Lines sLines;

	/**
	 * Observers registered here are notified only through notifyChangeToDataSetObservers, which
	 * posts to the main thread.
	 */
	private final DataSetObservable mDataSetObservable = new DataSetObservable();
	private String TAG = "Lines";
	private SharedPreferences mPrefs = null;
	private Context mContext = null;
	/**
	 * Stays null until readLines runs. deleteLines sets it back to null, so the next getLines
	 * reloads from preferences.
	 */
	private List<Line> mLines = null;
	/**
	 * The three ids below are loaded from preferences only when at least one line is stored. Each
	 * setter checks its id and then writes it on its own.
	 */
	private String mSelectedLineId = null;
	private String mCallSelectedLineId = null;
	private String mAorLineId = null;
	private LineIcon[] mLineIcons = null;
	private LineIconColor[] mLineIconColors = null;
	private Handler mHandler = null;
	/**
	 * Set once regMSISDNContainsSimLine has computed mContainsDeviceLine, so that scan runs only
	 * once per instance.
	 */
	private boolean mDeviceLineInitDone = false;

	/**
	 * Cached SIM line from createSimLine. It is rebuilt when the stored MSISDN no longer matches
	 * its lineId.
	 */
	private Line mSimLine = null;
	private Drawable mSimLineIcon = null;
	private String mCsModeMessagingService = null;

	public static final String EXTRA_LINE_DELETED = "extra_line_deleted";
	public static final String EXTRA_KEY_LINE_DELETED_MSISDN = "extra_key_line_deleted_msisdn";
	public static final String EXTRA_LINE_UPDATED = "extra_line_updated";

	/**
	 * Keeps the application context so the shared instance holds no Activity. The main-looper
	 * Handler makes observer notices run on the UI thread, whatever thread changed the data.
	 */
	private Lines(Context context) {
		mContext = context.getApplicationContext();
		mPrefs = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		mHandler = new Handler(Looper.getMainLooper());

		initLinesIcons();
		initLinesIconColors();
	}

	public static Lines getInstance(Context context) {
		if (sLines == null) {
			sLines = new Lines(context);
		}
		return sLines;
	}

	/**
	 * Replaces the shared instance, dropping the cache and all in-memory state such as selection
	 * ids, the SIM line and the CS mode service. Observers registered on the old instance are not
	 * moved to the new one.
	 */
	public static void resetLines(Context context) {
		sLines = new Lines(context);
	}

	/**
	 * Pairs each icon drawable id with the text id at the same index in two resource arrays, and
	 * throws if the lengths differ. Both TypedArrays are recycled in finally, so they are released
	 * even when that exception is thrown.
	 */
	private void initLinesIcons() {
		TypedArray colorsIds = mContext.getResources().obtainTypedArray(R.array.line_icon_ids);
		TypedArray colorsText = mContext.getResources().obtainTypedArray(R.array.line_icon_texts);
		try {
			int size = colorsIds.length();
			if (colorsText.length() != size) {
				throw new IllegalStateException("line icons ids and text do not match");
			}
			mLineIcons = new LineIcon[size];
			for (int i = 0; i < size; i++) {
				mLineIcons[i] = new LineIcon(colorsIds.getResourceId(i, 0), colorsText.getResourceId(i, 0));
			}
		} finally {
			colorsIds.recycle();
			colorsText.recycle();
		}
	}

	/**
	 * Builds the color table the same way; an entry that cannot be read as a color becomes opaque
	 * black, 0xff000000.
	 */
	private void initLinesIconColors() {
		TypedArray colors = mContext.getResources().obtainTypedArray(R.array.line_icon_colors);
		TypedArray colorsText = mContext.getResources().obtainTypedArray(R.array.line_icon_colors_texts);
		try {
			int size = colors.length();
			if (colorsText.length() != size) {
				throw new IllegalStateException("line icon colors and text do not match");
			}
			mLineIconColors = new LineIconColor[size];
			for (int i = 0; i < size; i++) {
				mLineIconColors[i] = new LineIconColor(colors.getColor(i, 0xff000000), colorsText.getResourceId(i, 0));
			}
		} finally {
			colors.recycle();
			colorsText.recycle();
		}
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	/**
	 * Posts rather than notifying at once, so observers run later on the main thread and see the
	 * state after the current call has finished.
	 */
	public void notifyChangeToDataSetObservers() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mDataSetObservable.notifyChanged();
			}
		});
	}

	public LineIcon[] getLineIcons() {
		return mLineIcons;
	}

	public LineIconColor[] getLineIconColors() {
		return mLineIconColors;
	}

	/**
	 * Linear search for an exact color match. An unknown color returns 0, the same result as a
	 * real match on the first palette entry.
	 */
	public int getLineIconColorIndex(int color) {
		for (int i = 0; i < mLineIconColors.length; i++) {
			if (color == mLineIconColors[i].color) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Returns a new ArrayList, so callers can add, remove or reorder without touching the cache.
	 * The Line objects inside are shared, so changing their fields changes the cached entries.
	 */
	public List<Line> getLines() {
		if (mLines == null) {
			readLines();
		}
		return new ArrayList<Line>(mLines);
	}

	/**
	 * Replaces the whole stored set. The list passed in becomes the cache itself, because
	 * writeLines keeps that reference.
	 */
	public void setLines(List<Line> lines) {
		writeLines(lines);
	}

	/**
	 * Changes the caller's list and returns it. If a device line exists, it gets the SIM icon and
	 * moves to index 0. Otherwise a SIM line from createSimLine is put first, if one can be made.
	 * Only the first device line found is handled.
	 */
	public List<Line> addSimLine(List<Line> lines) {
		for (Line line : lines) {
			if (line.isDeviceLine()) {
				setSimLineIcon(line);
				// Removing and re-adding during the for-each is followed at once by return, so the
				// loop never advances past the change. On a list such as ArrayList, advancing
				// would throw ConcurrentModificationException.
				if (lines.indexOf(line) != 0) {
					lines.remove(line);
					lines.add(0, line);
				}
				return lines;
			}
		}

		Line simLine = createSimLine();
		if (simLine != null) {
			lines.add(0, simLine);
		}
		return lines;
	}

	/**
	 * Builds a SIM line only when the MSISDN is non-empty and regMSISDNContainsSimLine is true;
	 * otherwise it clears mSimLine and returns null. The cached line is reused while
	 * PhoneNumberUtils.compare still matches its id to the MSISDN. tempLine is set so writeLines
	 * never stores it.
	 */
	public Line createSimLine() {
		String simMsisdn = PersistenceManager.getInstance().getMSISDNValue();
		FileLogUtils.d(TAG, " createSimLine. regMSISDNContainsSimLine :" + regMSISDNContainsSimLine());
		if (!TextUtils.isEmpty(simMsisdn) && regMSISDNContainsSimLine()) {
			if (mSimLine != null && !PhoneNumberUtils.compare(mSimLine.lineId, simMsisdn)) {
				mSimLine = null;
			}
			if (mSimLine != null) {
				return mSimLine;
			}
			mSimLine = new Line(simMsisdn);
			mSimLine.name = simMsisdn;
			mSimLine.phone = simMsisdn;
			mSimLine.lineId = simMsisdn;
			mSimLine.tempLine = true;
			setSimLineIcon(mSimLine);
			return mSimLine;
		}
		mSimLine = null;
		return null;
	}

	public void setSimLineIcon(Line line) {
		line.iconId = 0;
		line.icon = mSimLineIcon;
	}

	/**
	 * A line counts as active when it is registered and not marked missing in the PAU header.
	 * getActiveMsisdns and getActiveMsisdnsList below use the same test, returning ids or an
	 * ArrayList.
	 */
	public List<Line> getActiveLines() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>();
		for (Line line : lines) {
			if (line.registered && !line.isMissingInPAUHeader)
				result.add(line);
		}

		return result;
	}
	public List<Line> getSelectedLines() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>();
		for (Line line : lines) {
			if (line.selected)
				result.add(line);
		}

		return result;
	}
	public List<String> getActiveMsisdns() {
		List<Line> lines = getLines();
		List<String> result = new ArrayList<String>();
		for (Line line : lines) {
			if (line.registered && !line.isMissingInPAUHeader)
				result.add(line.lineId);
		}

		return result;
	}

	public ArrayList<Line> getActiveMsisdnsList()
	{
		List<Line> lines = getLines();
		ArrayList<Line> result = new ArrayList<>();
		for (Line line : lines) {
			if (line.registered && !line.isMissingInPAUHeader)
				result.add(line);
		}

		return result;
	}

	/**
	 * Same active test as getActiveLines, but device lines are left out.
	 */
	public List<Line> getActiveLinesWithoutDeviceLine() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>(lines.size());
		for (Line line : lines) {
			if (line.registered && !line.isMissingInPAUHeader && !line.isDeviceLine())
				result.add(line);
		}

		return result;
	}

	/**
	 * Same active test as getActiveLines, but fax lines are left out.
	 */
	public List<Line> getActivePhoneLines() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>(lines.size());
		for (Line line : lines) {
			if (line.registered && !line.isMissingInPAUHeader && !line.isFaxLine())
				result.add(line);
		}

		return result;
	}

	/**
	 * Filters on enabled instead of registered, so enabled lines are included even before they
	 * register.
	 */
	public List<Line> getRegisterablePhoneLines() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>(lines.size());
		for (Line line : lines) {
			if (line.enabled && !line.isFaxLine())
				result.add(line);
		}
		return result;
	}

	// return all available lines for activation (exclude device and fax lines)
	public List<Line> getLinesToBeActivated() {
		List<Line> linesInfo = getLines();

		// handle normal lines
		List<Line> activateLines = null;
		if (linesInfo != null && !linesInfo.isEmpty()) {
			activateLines = new ArrayList<Line>(linesInfo.size());
			for (Line tempLine : linesInfo) {
				if (!tempLine.isDeviceLine() && !tempLine.isFaxLine()) {
					activateLines.add(tempLine);
				}
			}
		}

		// handle unused virtual lines
		final Map<String, String> virtualLineMap = PersistenceManager.getInstance().getUnUsedVirtualLines();
		if (virtualLineMap != null && !virtualLineMap.isEmpty()) {
			if (activateLines == null) {
				// when there are only unused virtual lines
				activateLines = new ArrayList<Line>(virtualLineMap.size());
			}

			List<Line> tempVirtualList = new ArrayList<Line>();
			for (Entry<String, String> entry : virtualLineMap.entrySet()) {
				Line tempVirtualLine = new Line(entry.getKey());
				// Duplicates are found through List.contains, which uses Line.equals against the
				// lines already collected.
				if (!activateLines.contains(tempVirtualLine)) {
					tempVirtualLine.lineId = entry.getKey();
					tempVirtualLine.name = entry.getValue();
					tempVirtualList.add(tempVirtualLine);
				}
			}
			// Virtual lines are added in the iteration order of the map returned by
			// PersistenceManager.
			if (tempVirtualList.size() > 0)
				activateLines.addAll(tempVirtualList);
		}

		if (activateLines == null)
			activateLines = new ArrayList<>();

		return activateLines;
	}

	// return all available lines (exclude fax lines)
	public List<Line> getAllAvilableLines() {
		List<Line> linesInfo = getLines();

		// handle normal lines
		List<Line> microAppLines = null;
		if (linesInfo != null && linesInfo.size() > 0) {
			microAppLines = new ArrayList<Line>(linesInfo.size());
			for (Line tempLine : linesInfo) {
				if (!tempLine.isFaxLine()) {
					microAppLines.add(tempLine);
				}
			}
		}

		// handle unused virtual lines
		final Map<String, String> virtualLineMap = PersistenceManager.getInstance().getUnUsedVirtualLines();
		if (virtualLineMap != null && virtualLineMap.size() > 0) {
			if (microAppLines == null) {
				// when there are only unused virtual lines
				microAppLines = new ArrayList<Line>(virtualLineMap.size());
			}

			List<Line> tempVirtualList = new ArrayList<Line>();
			for (Entry<String, String> entry : virtualLineMap.entrySet()) {
				Line tempVirtualLine = new Line(entry.getKey());
				if (!microAppLines.contains(tempVirtualLine)) {
					tempVirtualLine.lineId = entry.getKey();
					tempVirtualLine.name = entry.getValue();
					tempVirtualList.add(tempVirtualLine);
				}
			}
			if (tempVirtualList.size() > 0)
				microAppLines.addAll(tempVirtualList);
		}

		if (microAppLines == null)
			microAppLines = new ArrayList<>();

		return microAppLines;
	}

	/**
	 * Collects the lines whose getRevokeStatus is false and returns true only if there are none.
	 * With no lines stored, the result is true.
	 */
	public boolean areAllLinedRevoked() {

		List<Line> allLines = getLines();

		List<Line> revokedLines = new ArrayList<>();

		for (Line line : allLines) {
			if (!line.getRevokeStatus())
				revokedLines.add(line);
		}

		return revokedLines.isEmpty();
	}

	// return all enabled lines for registration (exclude faxlines)
	public List<String> getRegisterableMsisdns() {
		List<Line> lines = getLines();
		List<String> result = new ArrayList<String>(lines.size());
		for (Line line : lines) {
			if (line.enabled && !line.isFaxLine())
				result.add(line.lineId);
		}
		return result;
	}

	/**
	 * Uses enabled rather than registered, so a fax line that is enabled but not registered is
	 * still returned.
	 */
	public List<Line> getActiveFaxLines() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>(lines.size());
		for (Line line : lines) {
			if (line.enabled && line.isFaxLine())
				result.add(line);
		}
		return result;
	}

	/**
	 * Looks for the id in three places, in order: stored lines (exact String equals, not
	 * phone-number matching), then the SIM line if includeSimLine is set, then unused virtual
	 * lines. Stored and SIM matches come back as copies, so editing the result does not change the
	 * cache until it is passed to updateLine.
	 */
	public Line getLineByLineId(String lineId, boolean includeSimLine) {
		if (lineId == null) {
			return null;
		}
		List<Line> lines = getLines();
		for (Line line : lines) {
			if (line.lineId.equals(lineId)) {
				return new Line(line);
			}
		}

		if (includeSimLine) {
			// Called for its side effect of rebuilding or clearing mSimLine for the current MSISDN
			// before the id check.
			createSimLine();
			if (mSimLine != null && mSimLine.lineId.equals(lineId)) {
				return new Line(mSimLine);
			}
		}

		// unused virtual lines
		final Map<String, String> virtualLineMap = PersistenceManager.getInstance().getUnUsedVirtualLines();
		if (virtualLineMap != null && virtualLineMap.size() > 0) {
			for (Entry<String, String> entry : virtualLineMap.entrySet()) {
				if (lineId.equals(entry.getKey())) {
					final Line line = new Line(entry.getKey());
					line.lineId = entry.getKey();
					line.name = entry.getValue();
					return line;
				}
			}
		}

		return null;
	}

	public Line getLineByLineId(String lineId) {
		return getLineByLineId(lineId, false);
	}

	/**
	 * Matches with PhoneNumberUtils.compare, so differences in formatting between numbers can
	 * still match. The first stored line that matches is copied; SIM and virtual lines are not
	 * searched.
	 */
	public Line getLineByPhone(String phone) {
		List<Line> lines = getLines();
		for (Line line : lines) {
			if (PhoneNumberUtils.compare(phone, line.phone)) {
				return new Line(line);
			}
		}
		return null;
	}
	/**
	 * Checks the id against stored, SIM and virtual lines. An unknown id is stored as the literal
	 * "All Lines", and either value is then committed and observers are notified.
	 */
	public void setCallSelectedLineId(Line selectedline) {
		Line line = getLineByLineId(selectedline.lineId, true);
		if (line != null) {
			mCallSelectedLineId = line.lineId;
		} else {
			FileLogUtils.d(TAG, " setcallselectedLine");
			mCallSelectedLineId = "All Lines";
		}
		writeCallSelectedLine();
	}

	/**
	 * Leaves out the SIM line, so a selected SIM line resolves to null here; getSelectedLine(true)
	 * finds it.
	 */
	public Line getSelectedLine() {
		return getLineByLineId(mSelectedLineId);
	}

	/**
	 * An id that cannot be resolved clears the selection to null before it is committed.
	 */
	public void setSelectedLine(Line line) {
		line = getLineByLineId(line.lineId, true);
		if (line != null) {
			mSelectedLineId = line.lineId;
		} else {
			mSelectedLineId = null;
		}
		writeSelectedLine();
	}


	/**
	 * When the stored value is "All Lines", the lookup finds a line only if one has that exact id;
	 * otherwise it returns null.
	 */
	public Line getCallSelectedLine() {
		FileLogUtils.d(TAG,"getCallSelectedLine : "+mCallSelectedLineId );
		if(mCallSelectedLineId==null)
			return null;
		return getLineByLineId(mCallSelectedLineId);
	}

	public Line getSelectedLine(boolean includeSimLine) {
		return getLineByLineId(mSelectedLineId, includeSimLine);
	}

	public Line getAorLine() {
		return getLineByLineId(mAorLineId);
	}

	/**
	 * Resolved without the SIM line, so choosing the SIM line clears the AOR id to null.
	 */
	public void setAorLine(Line line) {
		line = getLineByLineId(line.lineId);
		if (line != null) {
			mAorLineId = line.lineId;
		} else {
			mAorLineId = null;
		}
		writeAorLine();
	}

    /**
     * Updates the cached entry only: nothing is written and observers are not notified. The change
     * is stored only when a later writeLines saves mLines. A copy is stored so later edits to the
     * caller's object do not leak into the cache.
     */
    public void updateLineCache(Line line) {
		getLines();
        for (int i=0; i<mLines.size(); i++) {
            if (mLines.get(i).lineId.equals(line.lineId)) {
                mLines.set(i, new Line(line));
                break;
            }
        }
    }

	/**
	 * The getLines call makes sure mLines is loaded. Only the first entry with a matching id is
	 * replaced and written; an unknown id changes nothing.
	 */
	public void updateLine(Line line) {
		getLines();
		for (int i=0; i<mLines.size(); i++) {
			if (mLines.get(i).lineId.equals(line.lineId)) {
				mLines.set(i, new Line(line));
				writeLines(mLines);
				break;
			}
		}
	}

	/**
	 * The index refers to cache order, which readLines sorts by name, not to the order the lines
	 * were written. An index at or past the end is ignored without any error.
	 */
	public void updateLine(Line line, int i)
	{
		FileLogUtils.i("LINES","updateLine()");
		getLines();
		if (i<mLines.size())
		{
			mLines.set(i, new Line(line));
			writeLines(mLines);
		}
	}

	/**
	 * Finds the entry by the old id and puts in the new line, which may carry a different id, so
	 * this can also rename a line.
	 */
	public void updateLine(Line oldLine, Line newLine) {
		getLines();
		for (int i=0; i<mLines.size(); i++) {
			if (mLines.get(i).lineId.equals(oldLine.lineId)) {
				mLines.set(i, new Line(newLine));
				writeLines(mLines);
				break;
			}
		}
	}

	/**
	 * Always writes, even with no lines. With an empty cache, writeLines then only clears the
	 * preference file.
	 */
	public void updateLinesStatusToNull(){
		getLines();
		for (int i=0; i<mLines.size(); i++) {
			Line line = mLines.get(i);
			line.lineStatus = null;
			mLines.set(i, line);
		}
		writeLines(mLines);
	}

	/**
	 * getLineByLineId also loads the cache and matches unused virtual lines, so a virtual line's
	 * id is not added here. New lines go at the end and are sorted only when readLines runs again.
	 */
	public void addLine(Line line) {
		if (getLineByLineId(line.lineId) != null) {
			return;
		}
		mLines.add(new Line(line));
		writeLines(mLines);
	}

	/**
	 * Sends the broadcast only after List.remove finds an equal entry (via Line.equals, since line
	 * is a copy) and the write commits. A virtual line is found by the lookup but is not in the
	 * cache, so nothing happens for it.
	 */
	public void deleteLine(String lineId)
	{
		final Line line = getLineByLineId(lineId);
		if (line == null) {
			return;
		}
		Intent intent = new Intent(EXTRA_LINE_DELETED);
		intent.putExtra(EXTRA_KEY_LINE_DELETED_MSISDN, lineId);
		if (mLines.remove(line)) {
			writeLines(mLines);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * writeLines(null) clears the whole file, selection ids included, and sets the cache to null;
	 * the next getLines then loads an empty list. The in-memory selection ids are kept as they
	 * are.
	 */
	public void deleteLines(){
		mLines = null;
		writeLines(mLines);
	}

	/**
	 * With a count of zero or less, the cache becomes empty and the selection ids are not
	 * reloaded. Each field is read from the key "p" + index + "." + name, matching writeLines.
	 */
	private synchronized void readLines() {
		int size = mPrefs.getInt("count", 0);
		if (size <= 0) {
			mLines = new ArrayList<Line>();
			return;
		}
		List<Line> lines = new ArrayList<Line>(size);
		mSelectedLineId = mPrefs.getString("selectedLineId", null);
		mCallSelectedLineId = mPrefs.getString("callSelectedLineId", null);
		mAorLineId = mPrefs.getString("aorLineId", null);
		LineIconColor[] lineIconColors = getLineIconColors();
		for (int i = 0; i < size; i++) {
			String lineId = mPrefs.getString("p" + i + ".lineId", null);
			Line line = new Line(lineId);
			// Stored as an ordinal, so adding enum constants anywhere but the end, or reordering
			// them, changes what stored lines read back as.
			line.lineType = Line.LineType.values()[mPrefs.getInt("p" + i + ".lineType",
					Line.LineType.NORMAL.ordinal())];
			line.enabled = mPrefs.getBoolean("p" + i + ".enabled", false);
			line.registered = mPrefs.getBoolean("p" + i + ".registered", false);
			line.selected = mPrefs.getBoolean("p" + i + ".selected", false);
			line.email = mPrefs.getString("p" + i + ".email", null);
			line.isMissingInPAUHeader = mPrefs.getBoolean("p" + i + ".isMissingInPAUHeader", false);
			line.name = mPrefs.getString("p" + i + ".name", null);
			line.phone = mPrefs.getString("p" + i + ".phone", null);
			line.iconId = mPrefs.getInt("p" + i + ".iconId", 0);
			// An icon id out of range is replaced by index modulo icon count; for example, with 5
			// icons, the line at index 7 gets icon 2.
			if (line.iconId < 0 || line.iconId >= mLineIcons.length) {
				line.iconId = i % mLineIcons.length;
			}

			// A nonzero color from PersistenceManager under lineId + "_color" takes priority.
			// Otherwise the stored color is used, falling back to the first palette color.
			line.iconColor = PersistenceManager.getInstance().getLineColors(line.lineId+"_color");
			if(line.iconColor == 0)
			{
				line.iconColor = mPrefs.getInt("p" + i + ".iconColor", lineIconColors[0].color);
			}

			line.serviceName = mPrefs.getString("p" + i + ".serviceName", null);
			line.serviceInstanceToken = mPrefs.getString("p" + i + ".serviceInstanceToken", null);
			line.serviceInstanceExpirationTime = mPrefs
					.getString("p" + i + ".serviceInstanceExpirationTime", null);
			line.serviceInstanceId = mPrefs.getString("p" + i + ".serviceInstanceId", null);
			line.serviceFingerprint = mPrefs.getString("p" + i + ".serviceFingerprint", null);
			line.isOwner = mPrefs.getBoolean("p" + i + ".isOwner", false);
			line.isDefaultAccount = mPrefs.getBoolean("p" + i + ".isDefaultAccount", false);
			line.expirationTime = mPrefs.getInt("p" + i + ".expirationTime", 0);
			line.apn = mPrefs.getString("p" + i + ".apn", null);
			line.pcscfAddress = mPrefs.getString("p" + i + ".pcscfAddress", null);
			line.realm = mPrefs.getString("p" + i + ".realm", null);
			line.sipUriRealm = mPrefs.getString("p" + i + ".sipUriRealm", null);
			line.impu = mPrefs.getString("p" + i + ".impu", null);
			line.sipPassword = mPrefs.getString("p" + i + ".sipPassword", null);
			line.sipUsername = mPrefs.getString("p" + i + ".sipUsername", null);
			line.workHourGreetingFile = mPrefs.getString("p" + i + ".workHourGreetingFile", null);
			line.afterWorkHourGreetingFile = mPrefs.getString("p" + i + ".afterWorkHourGreetingFile", null);
			line.workHourGreetingUID = mPrefs.getInt("p" + i + ".workHourGreetingUID", 0);
			line.afterWorkHourGreetingUID = mPrefs.getInt("p" + i + ".afterWorkHourGreetingUID", 0);
			line.vvmPinNumber = mPrefs.getString("p"+i+".vvmPinNumber",null);
			line.locationStatus = mPrefs.getBoolean("p"+i+".locationStatus", false);
			line.termsAndConditionsStatus = mPrefs.getBoolean("p"+i+".termsAndConditionsStatus", false);
			line.serverURL = mPrefs.getString("p"+i+".serverURL", null);
			line.serverData = mPrefs.getString("p"+i+".serverData", null);
			line.lineStatus = mPrefs.getString("p"+i+".lineStatus", null);
			line.isUpdatedPNS = mPrefs.getBoolean("p"+i+".isUpdatedPNS", true);
			line.ownerId = mPrefs.getString("p"+i+".ownerId", null);
			line.permissionChangeTrigger = mPrefs.getBoolean("p"+i+".permissionChangeTrigger", false);
			line.dndState = mPrefs.getInt("p" + i + ".dndState", 1);
			line.dndModeCheck = mPrefs.getBoolean("p"+i+".dndModeCheck", false);
			line.dndUpgradeCheck = mPrefs.getBoolean("p"+i+".dndUpgradeCheck", false);
			line.emptyPushTokensStatus = mPrefs.getBoolean("p"+i+".emptyPushTokensStatus", false);

			// Records without an id get one made from the digits of their phone number.
			if (line.lineId == null) {
				line.lineId = Utils.Number.removeNonNumericChars(line.phone);
			}
			lines.add(line);

		}
		// After sorting, cache order follows Line.NameComparator rather than the stored index
		// order, which affects index-based updateLine and getPrimaryLine.
		Collections.sort(lines, new Line.NameComparator());
		mLines = lines;
	}

	/**
	 * Clears the file first, so keys left over from a longer earlier list cannot survive. A null
	 * or empty list therefore leaves the file empty, including the selection ids.
	 */
	private synchronized void writeLines(List<Line> lines) {
		int size = 0;
		if (lines != null) {
			size = lines.size();
		}
		Editor editor = mPrefs.edit();
		editor.clear();
		if (size > 0) {
			editor.putString("selectedLineId", mSelectedLineId);
			editor.putString("aorLineId", mAorLineId);
			editor.putString("callSelectedLineId", mCallSelectedLineId);
			// j counts only stored lines, so indexes stay contiguous when temporary lines are
			// skipped; for example, [temp, A, B] is stored as p0=A and p1=B with count 2.
			int j = 0;
			for (int i = 0; i < size; i++) {
				Line line = lines.get(i);
				if (line.tempLine) {
					continue;
				}
				editor.putString("p" + j + ".lineId", line.lineId);
				editor.putInt("p" + j + ".lineType", line.lineType.ordinal());
				editor.putString("p" + j + ".email", line.email);
				editor.putBoolean("p" + j + ".enabled", line.enabled);
				editor.putBoolean("p" + j + ".registered", line.registered);
				editor.putBoolean("p" + j + ".selected", line.selected);
				editor.putBoolean("p" + j + ".isMissingInPAUHeader", line.isMissingInPAUHeader);
				editor.putString("p" + j + ".name", line.name);
				editor.putString("p" + j + ".phone", line.phone);
				editor.putInt("p" + j + ".iconId", line.iconId);
				// A nonzero PersistenceManager color overrides the line's own color, and it is
				// also copied back into the Line object.
				int linecolor = PersistenceManager.getInstance().getLineColors(line.lineId+"_color");
				if (linecolor == 0) {
					editor.putInt("p" + j + ".iconColor", line.iconColor);
				} else {
					editor.putInt("p" + j + ".iconColor", linecolor);
					line.iconColor = linecolor;
				}
				editor.putString("p" + j + ".serviceName", line.serviceName);
				editor.putString("p" + j + ".serviceInstanceToken", line.serviceInstanceToken);
				editor.putString("p" + j + ".serviceInstanceExpirationTime",
						line.serviceInstanceExpirationTime);
				editor.putString("p" + j + ".serviceInstanceId", line.serviceInstanceId);
				editor.putString("p" + j + ".serviceFingerprint", line.serviceFingerprint);
				editor.putBoolean("p" + j + ".isOwner", line.isOwner);
				editor.putBoolean("p" + j + ".isDefaultAccount", line.isDefaultAccount);
				editor.putInt("p" + j + ".expirationTime", line.expirationTime);
				editor.putString("p" + j + ".apn", line.apn);
				editor.putString("p" + j + ".pcscfAddress", line.pcscfAddress);
				editor.putString("p" + j + ".realm", line.realm);
				editor.putString("p" + j + ".sipUriRealm", line.sipUriRealm);
				editor.putString("p" + j + ".impu", line.impu);
				editor.putString("p" + j + ".sipPassword", line.sipPassword);
				editor.putString("p" + j + ".sipUsername", line.sipUsername);
				editor.putString("p" + j + ".workHourGreetingFile", line.workHourGreetingFile);
				editor.putString("p" + j + ".afterWorkHourGreetingFile", line.afterWorkHourGreetingFile);
				editor.putInt("p" + j + ".workHourGreetingUID", line.workHourGreetingUID);
				editor.putInt("p" + j + ".afterWorkHourGreetingUID", line.afterWorkHourGreetingUID);
				editor.putString("p"+j+".vvmPinNumber", line.vvmPinNumber);
				editor.putBoolean("p"+j+".locationStatus", line.locationStatus);
				editor.putBoolean("p"+j+".termsAndConditionsStatus", line.termsAndConditionsStatus);
				editor.putString("p"+j+".serverURL", line.serverURL);
				editor.putString("p"+j+".serverData", line.serverData);
				editor.putString("p"+j+".lineStatus", line.lineStatus);
				editor.putBoolean("p"+j+".isUpdatedPNS", line.isUpdatedPNS);
				editor.putString("p"+j+".ownerId", line.ownerId);
				editor.putBoolean("p"+j+".permissionChangeTrigger", line.permissionChangeTrigger);
				editor.putInt("p" + j + ".dndState", line.dndState);
				editor.putBoolean("p"+j+".dndModeCheck", line.dndModeCheck);
				editor.putBoolean("p"+j+".dndUpgradeCheck", line.dndUpgradeCheck);
				editor.putBoolean("p"+j+".emptyPushTokensStatus", line.emptyPushTokensStatus);

				FileLogUtils.i("LINES", "writing line.lineId:" + line.lineId + " line.name: " + line.name
						+ " line.enabled: " + line.enabled + " line.registered: " + line.registered
						+ " line.lineType: " + line.lineType + " line.lineStatus " + line.lineStatus
						+ " line.isMissingInPAUHeader " + line.isMissingInPAUHeader + " line.dndState  : "
						+ line.dndState + " line.isDeviceLine  : " + line.isDeviceLine() + " line.isUpdatedPNS  : "
						+ line.isUpdatedPNS + " line.ownerId  : " + line.ownerId + " line.permissionChangeTrigger  : "
						+ line.permissionChangeTrigger + " line.emptyPushTokensStatus  : " + line.emptyPushTokensStatus);
				j++;
			}
			editor.putInt("count", j);
		}
		// commit is synchronous. On failure this throws before the cache is replaced, so mLines
		// keeps its earlier value.
		if (!editor.commit()) {
			throw new RuntimeException("Lines not written to database");
		}
		// Keeps the caller's list object itself, temporary lines included, not a copy.
		mLines = lines;
		notifyChangeToDataSetObservers();
	}

	/**
	 * Writes one key without clearing the file. This one and the two methods below throw if the
	 * commit fails and notify observers if it succeeds.
	 */
	private void writeSelectedLine() {
		Editor editor = mPrefs.edit();
		editor.putString("selectedLineId", mSelectedLineId);
		if (!editor.commit()) {
			throw new RuntimeException("Selected line not written to database");
		}
		notifyChangeToDataSetObservers();
	}

	private void writeCallSelectedLine() {
		Editor editor = mPrefs.edit();
		editor.putString("callSelectedLineId", mCallSelectedLineId);
		if (!editor.commit()) {
			throw new RuntimeException("Selected line not written to database");
		}
		notifyChangeToDataSetObservers();
	}

	private void writeAorLine() {
		Editor editor = mPrefs.edit();
		editor.putString("aorLineId", mAorLineId);
		if (!editor.commit()) {
			throw new RuntimeException("Selected line not written to database");
		}
		notifyChangeToDataSetObservers();
	}

	public boolean hasMissingIMPUS() {
		List<Line> lines = getLines();
		for (Line line : lines) {
			if (line.isMissingInPAUHeader == true) {
				return true;
			}
		}
		return false;
	}

	public List<Line> getMissingIMPUS() {
		List<Line> lines = getLines();
		List<Line> result = new ArrayList<Line>(lines.size());
		for (Line line : lines) {
			if (line.isMissingInPAUHeader)
				result.add(line);
		}
		return result;
	}

	/**
	 * Each affected line is written separately through updateLine, which notifies every time.
	 * Iterating the copy from getLines is safe while updateLine replaces entries in the cache.
	 */
	public void clearMissingIMPUS() {
		List<Line> lines = getLines();
		for (Line line : lines) {
			if (line.isMissingInPAUHeader == true) {
				line.isMissingInPAUHeader = false;
				updateLine(line);
			}
		}
	}

	/**
	 * Held only in memory; it is never stored and is lost when resetLines runs.
	 */
	public String getCsModeMessagingService() {
		FileLogUtils.d(TAG, " getCsModeMessagingService " + mCsModeMessagingService);
		return mCsModeMessagingService;
	}

	public void setCsModeMessagingService(String acsModeMessagingService) {
		mCsModeMessagingService = acsModeMessagingService;
		FileLogUtils.d(TAG, " setCsModeMessagingService " + mCsModeMessagingService);
	}

	private boolean mContainsDeviceLine = false;
	private String mSimMsisdn = "";

	/**
	 * The first result is cached, so later changes to the lines or the MSISDN are not seen until
	 * setContainsDeviceLine or resetLines runs.
	 */
	public boolean regMSISDNContainsSimLine() {
		if (!mDeviceLineInitDone) {
			setContainsDeviceLine(containsDeviceLine());
			mDeviceLineInitDone = true;
		}
		return mContainsDeviceLine;
	}

	/**
	 * True when any stored lineId matches the PersistenceManager MSISDN under
	 * PhoneNumberUtils.compare.
	 */
	public boolean containsDeviceLine() {
		Lines line = Lines.getInstance(mContext);
		List<Line> lines = line.getLines();

		for (Line l : lines) {
			if (PhoneNumberUtils.compare(l.lineId, PersistenceManager.getInstance().getMSISDNValue())) {
				FileLogUtils.i(TAG, "Sim line is part of regMSISDN line.lineId:" + l.lineId);
				return true;
			}
		}
		FileLogUtils.d(TAG, "Sim line is not part of regMSISDN");
		return false;
	}

	public void setContainsDeviceLine(boolean contains) {
		mContainsDeviceLine = contains;
	}

	public String getSimMsisdn() {
		return mSimMsisdn;
	}

	public void setSimMsisdn(String simMsisdn) {
		mSimMsisdn = simMsisdn;

	}

	/**
	 * Clears mDeviceLineSet on the shared cached Line objects; the change is in memory only and is
	 * not written.
	 */
	public void refreshDeviceLine() {
        Iterator<Line> it = getLines().iterator();
        
        while (it.hasNext()) {
            it.next().mDeviceLineSet = false;
        }
	}

    /**
     * Returns the first owner line in cache order, otherwise the first line, or null when there
     * are none. Unlike getLineByLineId, it returns the cached object, not a copy.
     */
    public Line getPrimaryLine() {
        
    	List<Line> lines = getLines();
        
        for (Line line : lines) {
            FileLogUtils.d(TAG,"getPrimaryLine isowner : "+line.isOwner +" lineid "+line.lineId);
            if (line.isOwner == true) {
                return line;
            }
        }
        /*
         * If there is no owner line, fall back to the first line
         */
        if(lines !=null && lines.size()>0)
        {
        	FileLogUtils.d(TAG," getPrimaryLine "+lines.get(0));
        	return lines.get(0);
        }
        return null;
    }

	/**
	 * Clears lines stuck in activation or deactivation in progress and writes each one through
	 * updateLine.
	 */
	public void resetLineStatus() {
		List<Line> lines = getLines();
		for (Line line : lines){
			if(line != null && line.lineStatus != null && (line.lineStatus.equals(Line.ACTIVATION_IN_PROGRESS) || line.lineStatus.equals(Line.DEACTIVATION_IN_PROGRESS))){
                FileLogUtils.d(TAG," Reset line status : "+line);
                line.lineStatus = null;
                updateLine(line);
            }
		}
	}

	/**
	 * Clears the call-active flag in the cache only; nothing is written, and observers are not
	 * notified.
	 */
	public void resetCallActiveFlag() {
		List<Line> lines = getLines();
		for (Line line : lines){
			if(line != null && line.isCallActive){
				line.isCallActive = false;
				updateLineCache(line);
			}
		}
	}

}

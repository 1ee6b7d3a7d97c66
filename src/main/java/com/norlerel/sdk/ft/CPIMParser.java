/*
 * Splits a text message made of a header block, a blank line ("\r\n\r\n") and a body into header
 * fields and MIME parts. getEndOfCPIMHeaderPositionWithinCPIMData locates where the header block
 * ends. From that point getCPIMHeader wraps the text before it, and getMultipartBoundary reads the
 * boundary from that header's Content-type line. getMIMEParts then either splits the body on "--"
 * plus that boundary or, with no boundary, wraps the whole message as one part whose body is cut
 * to Content-length. Every header lookup goes through parseHeaderLine, and convertStreamToString
 * separately reads a file into a String.
 */
package com.norlerel.sdk.ft;

import android.content.Context;
import android.text.TextUtils;

import com.norlerel.sdk.logger.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CPIMParser {

	private final static String TAG = "CPIMParser";

	/**
	 * Line ends and the header/body separator are matched as CRLF, so text using bare "\n" yields
	 * no header end and no header values.
	 */
	private static String NEW_LINE = "\r\n"; // 0x0D, 0x0A
	private static String NEW_LINE_2X = NEW_LINE + NEW_LINE; // 0x0D,
																// 0x0A 0x0D,
																// 0x0A

	private static String CONTENT_TYPE_CPIM = "Content-type: Message/CPIM";
	private static String CONTENT_TYPE_JSON = "Content-Type: application/json";
	private static String CONTENT_TYPE_HEADER = "Content-type:";
	private static String CONTENT_LENGTH_HEADER = "Content-length:";

	private static String CONTENT_HEADER_BOUNDARY = "boundary=";
	private static String BOUNDARY_START = "--";
	private static String BOUNDARY_END = "--";

	private static boolean DEBUG = true;

	/**
	 * Reads header values out of the stored header text, running a fresh search on each getter
	 * call; a missing field gives null. The prefixes include the space after the colon, so a line
	 * written as "From:x" is not found.
	 */
	public class CPIMHeader {

		private String mHeaderString;

		public CPIMHeader(String headerString) {
			this.mHeaderString = headerString;
		}
		
		public String getFromString() {
			return parseHeaderLine(mHeaderString, "From: ");
		}

		public String getToString() {
			return parseHeaderLine(mHeaderString, "To: ");
		}

		public String getMsgIdString() {
			return parseHeaderLine(mHeaderString, "imdn.Message-ID: ");
		}

		public String getDateTimeString() {
			return parseHeaderLine(mHeaderString, "DateTime: ");
		}

		public String getDirectionString() {
			return parseHeaderLine(mHeaderString, "MD.Direction: ");
		}

		public String getDispositionString() {
			return parseHeaderLine(mHeaderString,
					"imdn.Disposition-Notification: ");
		}

		public String getContentTypeString() {
			return parseHeaderLine(mHeaderString, "Content-type: ");
		}

		public String getContentLengthString() {
			return parseHeaderLine(mHeaderString, "Content-length: ");
		}

		public String getSubject() {
			return parseHeaderLine(mHeaderString, "Subject: ");
		}
	}

	/**
	 * One MIME part, or the whole message when there is no boundary. Its getters match prefixes
	 * without the trailing space, so values keep the space after the colon: "Content-ID: <a>"
	 * gives " <a>".
	 */
	public class MultipartData {

		private String mMultipartDataString;
		private String imageData; 

		public MultipartData(String multipartDataString) {
			this.mMultipartDataString = multipartDataString;
		}

		public String getContentTypeString() {
			// The search is case-sensitive, so the capitalised spelling is tried first and the
			// lower-case one second.
			String typeString = parseHeaderLine(mMultipartDataString,
					"Content-Type:");

			if (typeString == null) {
				typeString = parseHeaderLine(mMultipartDataString,
						"Content-type:");
			}

			return typeString;
		}

		public String getContentLengthString() {
			return parseHeaderLine(mMultipartDataString, "Content-length:");
		}

		public String getContentIdString() {
			return parseHeaderLine(mMultipartDataString, "Content-ID:");
		}

		public String getContentDispositionString() {
			return parseHeaderLine(mMultipartDataString, "Content-Disposition:");
		}

		public String getContentEncoding() {
			return parseHeaderLine(mMultipartDataString,
					"Content-Transfer-Encoding:");
		}

		public String getContentLocation() {
			return parseHeaderLine(mMultipartDataString, "Content-Location:");
		}

		/**
		 * A body stored through setContentData takes precedence; otherwise the body is cut from
		 * the part text again on each call.
		 */
		public String getContentData() {
			if(null == imageData) {
			int endOfHeaderPosition = mMultipartDataString
					.indexOf(NEW_LINE_2X);

			String result = null;
			// The body starts after the blank line: "A: b\r\n\r\nX" gives "X". A part that begins
			// with the blank line gives null.
			if (endOfHeaderPosition > 0) {
				result = mMultipartDataString.substring(endOfHeaderPosition
						+ NEW_LINE_2X.length());
			}

			if (DEBUG) {
				Log.d(TAG, "MultipartData getContentData() ==>> " + result);
			}

			return result;
		}
			return imageData;
		}

		/**
		 * getMIMEParts calls this in the no-boundary case, where the body has already been cut to
		 * Content-length.
		 */
		public void setContentData(String contentData) {
			this.imageData = contentData;
		}
	}

	private Context mContext = null;
	private String mCPIMData = null;

	public CPIMParser(String cpimData, Context ctx) {

		this.mCPIMData = cpimData;
		this.mContext = ctx;
	}

	public CPIMHeader getCPIMHeader() {

		// Returns -1 or an index past the four separator characters, so the > 0 test fails only
		// when no header end was found.
		int endOfCPIMHeaderPosition = getEndOfCPIMHeaderPositionWithinCPIMData();

		CPIMHeader headerData = null;
		if (endOfCPIMHeaderPosition > 0) {
			if (DEBUG) {
				Log.d(TAG, "getCPIMHeader() ==>> "
						+ mCPIMData.substring(0, endOfCPIMHeaderPosition));
			}

			// The header text runs up to and including the blank line, so its last field still
			// ends in "\r\n" and parseHeaderLine can find where it ends.
			headerData = new CPIMHeader(mCPIMData.substring(0,
					endOfCPIMHeaderPosition));
		}

		return headerData;
	}

	public List<MultipartData> getMIMEParts() {

		List<MultipartData> multiPartDataList = new ArrayList<MultipartData>();

		// Read first, because whether a boundary exists decides which of the two paths below
		// splits the message.
		String boundaryString = getMultipartBoundary();

		int endOfCPIMHeaderPosition = getEndOfCPIMHeaderPositionWithinCPIMData();

		if (boundaryString != null) {

			if (endOfCPIMHeaderPosition > 0) {

				String multiPartData = mCPIMData.substring(
						endOfCPIMHeaderPosition, mCPIMData.length());

				if (multiPartData != null) {

					// Pattern.quote makes boundary characters such as '+' or '.' match literally
					// instead of as regex syntax.
					String mimeParts[] = multiPartData.split(Pattern.quote(BOUNDARY_START
							+ boundaryString));
					if (mimeParts != null) {

						int position = 0;
						for (int i = 0; i < mimeParts.length; i++) {

							// Pieces of two characters or fewer, or without "Content-", are
							// dropped, which removes an empty preamble and the "--\r\n" tail after
							// the closing delimiter; kept parts still begin with the CRLF that
							// followed the delimiter.
							if (mimeParts[i] != null
									&& mimeParts[i].length() > 2
									&& mimeParts[i].contains("Content-")) {
								// Inserting at a counter that grows by one keeps the parts in
								// message order, the same as appending.
								multiPartDataList.add(position, new MultipartData(
										mimeParts[i]));
								position++;
							}
						}
					}
				}
			}
		}
		
		else {
			// The whole message becomes one part. If mCPIMData is null, every getter and the body
			// come out null.
			MultipartData data = new MultipartData(mCPIMData);
			
			// This is the first "Content-length:" anywhere in the message, header included.
			String dataLength = data.getContentLengthString();
			int dataLengthInt = 0;
			if(dataLength != null && !TextUtils.isEmpty(dataLength.trim())){
				// Whitespace is stripped before parsing, so " 1 024" reads as 1024; a non-number
				// falls back to 0.
				dataLength = dataLength.replaceAll("\\s+", "");
				try {
					dataLengthInt = Integer.parseInt(dataLength);
				} catch (NumberFormatException e) {
					Log.w(TAG, "getMIMEParts() invalid Content-length ==>> " + dataLength);
					dataLengthInt = 0;
				}
			}
			
			String imageData = null;
			// When no header end was found (-1), the body stays null.
			if (mCPIMData != null && endOfCPIMHeaderPosition >= 0
					&& endOfCPIMHeaderPosition <= mCPIMData.length()) {
				// The length counts String characters and is used only when it fits the remaining
				// text: for body "HelloWorld", Content-length 5 gives "Hello", while 0, a bad
				// value or 50 gives all of "HelloWorld".
				if(dataLengthInt > 0 && dataLengthInt <= mCPIMData.length() - endOfCPIMHeaderPosition){
				 imageData = mCPIMData.substring(
						endOfCPIMHeaderPosition, endOfCPIMHeaderPosition+dataLengthInt);
				}
				else{
					imageData = mCPIMData.substring(
							endOfCPIMHeaderPosition);
				}
			}
			// Storing the body makes getContentData return this cut text instead of splitting
			// again at the first blank line.
			data.setContentData(imageData);
			multiPartDataList.add(0, data);
		}

		return multiPartDataList;
	}

	/**
	 * Reads the value of the header's "Content-type: " line; "multipart/mixed; boundary=abc" gives
	 * "abc".
	 */
	private String getMultipartBoundary() {

		String boundaryString = null;
		CPIMHeader cpimHeader = getCPIMHeader();
		String multipartHeader = (cpimHeader != null) ? cpimHeader.getContentTypeString() : null;
		if (multipartHeader != null) {

			int boundaryStart = multipartHeader.indexOf(CONTENT_HEADER_BOUNDARY);
			Log.d(TAG, "==>> getMultipartBoundary() multipartHeader "
					+ multipartHeader + " boundaryStart " + boundaryStart);

			// A value without "boundary=", or with it at index 0, gives null, and getMIMEParts
			// then takes the single-part path.
			if (boundaryStart > 0) {

				// Short-circuit evaluation keeps charAt from running when "boundary=" ends the
				// value; the quote search then starts past the end, returns -1, and the result
				// stays null.
				if (multipartHeader.length() <= (boundaryStart
						+ CONTENT_HEADER_BOUNDARY.length())
						|| multipartHeader.charAt(boundaryStart
								+ CONTENT_HEADER_BOUNDARY.length()) == '"') {
					// quoted boundary - search for the closing quote
					int boundaryEnd = multipartHeader.indexOf("\"",
							boundaryStart + CONTENT_HEADER_BOUNDARY.length()
									+ 1);
					if (boundaryEnd > boundaryStart) {
						// The substring starts at the opening quote, so boundary="abc" first gives
						// "abc with a leading quote, which the next step strips.
						boundaryString = multipartHeader.substring(
								boundaryStart + CONTENT_HEADER_BOUNDARY.length(),
								boundaryEnd);
					}
					// replace removes every quote character, not only the leading one.
					if (boundaryString != null
							&& boundaryString.startsWith("\""))
						boundaryString = boundaryString.replace("\"", "");

				} else {
					Log.d(TAG,
							"==>> getMultipartBoundary() boundary doesn't contain \" . So trim the whole content.");
					// An unquoted boundary takes the rest of the value, so any parameter written
					// after it becomes part of the boundary.
					boundaryString = multipartHeader
							.substring(boundaryStart
									+ CONTENT_HEADER_BOUNDARY.length());
				}
			}
		}

		Log.d(TAG, "getMultipartBoundary() ==>> " + boundaryString);
		return boundaryString;
	}

	/**
	 * The header block ends at the first blank line after whichever of "Content-type:" and
	 * "Content-length:" appears later; the result is the index of the first body character, or -1.
	 * "From: a\r\nContent-type: text/plain\r\n\r\nHi" gives 37, where "Hi" starts.
	 */
	private int getEndOfCPIMHeaderPositionWithinCPIMData() {

		int position = -1;

		if (mCPIMData != null) {

			int contentTypePosition = mCPIMData.indexOf(CONTENT_TYPE_HEADER);
			int contentLengthPosition = mCPIMData
					.indexOf(CONTENT_LENGTH_HEADER);

			// Both lookups are case-sensitive, and a match at index 0 does not count.
			if (contentTypePosition > 0 || contentLengthPosition > 0) {

				// A missing header gives -1, so taking the larger index picks whichever one is
				// present.
				int startPosition = (contentTypePosition > contentLengthPosition) ? contentTypePosition
						: contentLengthPosition;

				int endOfHeaderPosition = mCPIMData.indexOf(NEW_LINE_2X,
						startPosition);

				if (endOfHeaderPosition > 0) {
					position = endOfHeaderPosition + NEW_LINE_2X.length();
				}
			}
		}
		return position;
	}

	/**
	 * Finds the first occurrence of headerStart anywhere in data, not only at a line start, and
	 * returns the text up to the next CRLF; the result is null when data is null, the prefix is
	 * absent or no CRLF follows it.
	 */
	private String parseHeaderLine(String data, String headerStart) {

		String headerLine = null;
		if (data != null) {

			int headerStartPos = data.indexOf(headerStart);
			if (headerStartPos >= 0) {

				int headerEndPos = data.indexOf(NEW_LINE, headerStartPos);
				if (headerEndPos > headerStartPos) {

					headerLine = data.substring(
							(headerStartPos + headerStart.length()),
							headerEndPos);
				}
			}
		}
		Log.d(TAG, "parseHeaderLine()==>> " + headerStart + " => " + headerLine);
		return headerLine;
	}

	/**
	 * Reads the whole file into memory and decodes it with the platform default charset; the
	 * logged length is in bytes, which can differ from the String length.
	 */
	public static String convertStreamToString(String fileUrl) throws Exception {

		File yourFile = new File(fileUrl);

		int byteBufferSize = 0;
		byte[] byteBuffer = null;

		// The buffer size only sets how much each read takes; the file may be any size.
		byteBufferSize = 11400;
		byteBuffer = new byte[byteBufferSize];

		// A missing or unreadable file throws to the caller.
		try (FileInputStream inputStream = new FileInputStream(yourFile)) {
			StringBuilder stringBuilder = new StringBuilder();

			int numRead = 0;
			int length = 0;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

			while ((numRead = inputStream.read(byteBuffer)) != -1) {
				length += numRead;
				byteStream.write(byteBuffer, 0, numRead);
			}
			stringBuilder.append(byteStream.toString());

			Log.d(TAG, "convertStreamToString ==>> length: " + length);

			return stringBuilder.toString();

		}
	}
}

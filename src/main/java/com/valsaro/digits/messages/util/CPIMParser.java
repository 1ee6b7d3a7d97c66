/*
 * Splits a CPIM-wrapped message, held as one string, into its header block and its MIME parts. The
 * end of the header is found from the later of the Content-Type and Content-Length header
 * positions plus the first blank line after it. getCPIMHeader and getMIMEParts both recompute that
 * position. If the header names a boundary, the body is split on "--" plus the boundary, and each
 * chunk containing "Content-" becomes a MultipartData. Otherwise the whole text becomes one part
 * whose data is cut by Content-Length. Both inner classes read values through parseHeaderLine, and
 * convertStreamToString loads the text from a file.
 */
package com.valsaro.digits.messages.util;

import android.text.TextUtils;

import com.valsaro.digits.messages.parser.RESTConstants;
import com.valsaro.digits.util.FileLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Parses the IMAP mail body as per CPIM specifications including Multiparts and
 * headers
 *
 */
public class CPIMParser {

	private static final String TAG = "CPIMParser";
	/**
	 * Left at its default false, so the log calls guarded by it do not run.
	 */
	private static boolean DEBUG;
	private static String BOUNDARY_START = "--";
	/**
	 * Header lines must end in CRLF, and the header block ends with CRLFCRLF. Input using bare LF
	 * line ends yields no header end and no header values.
	 */
	private static String NEW_LINE = "\r\n";
	private static String NEW_LINE_2X = NEW_LINE + NEW_LINE;
	private static String CONTENT_HEADER_BOUNDARY = "boundary=";

	/**
	 * Both capitalisations are kept because indexOf is case-sensitive. The header end search tries
	 * the lowercase spelling first, while the value getters try the uppercase one first.
	 */
	private static String CONTENT_TYPE_HEADER = "Content-type:";
	private static String CONTENT_LENGTH_HEADER = "Content-length:";
	private static String CONTENT_TYPE_HEADER_1 = "Content-Type:";
	private static String CONTENT_LENGTH_HEADER_1 = "Content-Length:";
	private String mCPIMData = null;

	/**
	 * Reads the whole file into one String in 11400-byte chunks, decoded once at the end. Open or
	 * read failures are logged and rethrown.
	 */
	public static String convertStreamToString(String path) throws Exception {
		File f = new File(path);
		byte bytes[] = new byte[(int) RESTConstants.MAX_CHUNK_SIZE * 114];

		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(f)) {
			int i = -1;
			int length = 0;
			while ((i = in.read(bytes)) != -1) {
				length += i;
				sb.write(bytes, 0, i);
			}
			FileLogUtils.d(TAG, "convertStreamToString => length: " + length);
		} catch (Exception e) {
			FileLogUtils.e(TAG, "convertStreamToString:: exception", e);
			throw e;
		}
		// ByteArrayOutputStream.toString() decodes with the platform default charset.
		return sb.toString();
	}

	/**
	 * Constructor
	 *
	 *
	 */
	public CPIMParser(String cpimData) {
		mCPIMData = cpimData;
	}

	/**
	 * Parses CPIM header
	 *
	 * @return
	 */
	public CPIMHeader getCPIMHeader() {
		// Stays null when no header end is found: either neither content header appears after
		// index 0, or no blank line follows it.
		CPIMHeader cpimHeader = null;
		int headerEnd = getEndOfCPIMHeaderPositionWithinCPIMData();
		if (headerEnd > 0) {
			if (DEBUG)
				FileLogUtils.i(TAG, "getCPIMHeader() => " + mCPIMData.substring(0, headerEnd));
			cpimHeader = new CPIMHeader(mCPIMData.substring(0, headerEnd));
		}

		return cpimHeader;
	}

	/**
	 * Uses the same splitting rules as getMIMEParts, but on a caller-given body and boundary.
	 * Pattern.quote makes regex characters in the boundary match literally. For
	 * "--b\r\nContent-Type: text/plain\r\n\r\nhi\r\n--b--", the split yields "", the part text and
	 * "--". The first and last are dropped by the length and "Content-" test, leaving one part.
	 */
	public List<MultipartData> parserMultipart(String mimeBody, String boundary) {
		List<MultipartData> parts = new ArrayList<MultipartData>();
		String[] mimeParts = mimeBody.split(Pattern.quote(BOUNDARY_START + boundary));


		int k = 0;
		if (mimeParts != null)
			for (int i = 0; i < mimeParts.length; i++) {
				if (mimeParts[i] != null && mimeParts[i].length() > 2 && mimeParts[i].contains("Content-")) {
					// k always equals parts.size(), so each add appends in order.
					parts.add(k, new MultipartData(mimeParts[i]));
					k++;
				}
			}
		return parts;
	}

	/**
	 * Parses MIME parts
	 *
	 * @return
	 */
	public List<MultipartData> getMIMEParts() {
		List<MultipartData> parts = new ArrayList<MultipartData>();
		// This call builds a CPIMHeader, which locates the header end once more.
		String multipartBoundary = getMultipartBoundary();

 		int headerEnd = getEndOfCPIMHeaderPositionWithinCPIMData();

		if (multipartBoundary != null) {
			if (headerEnd > 0) {
				// The body starts just past the blank line that closes the header, so the first
				// chunk after splitting is any preamble before the first delimiter.
				String mimeBody = mCPIMData.substring(headerEnd, mCPIMData.length());

				if(mimeBody != null) {
					String mimeParts[] = mimeBody.split(Pattern.quote(BOUNDARY_START + multipartBoundary));

					int k = 0;
					if (mimeParts != null)
						for (int i = 0; i < mimeParts.length; i++) {
							if (mimeParts[i] != null && mimeParts[i].length() > 2 && mimeParts[i].contains("Content-")) {
								parts.add(k, new MultipartData(mimeParts[i]));
								k++;
							}
						}
				}
			}
		} else {
			// Without a boundary, the whole text, headers included, is wrapped. Header lookups on
			// this part therefore search from the start of the message.
			MultipartData mimeData = new MultipartData(mCPIMData);

			String contentLengthInString = mimeData.getContentLengthString();

			int dataLength = 0;
			if (contentLengthInString != null && !TextUtils.isEmpty(contentLengthInString.trim()))
				dataLength = Integer.parseInt(contentLengthInString.replaceAll("\\s+", ""));

			String mediaData = null;
			if (headerEnd > 0 && dataLength > 0)
				mediaData = mCPIMData.substring(headerEnd, Math.min(headerEnd + dataLength, mCPIMData.length()));
			else if (headerEnd > 0)
				mediaData = mCPIMData.substring(headerEnd);
			// If no header end was found, mediaData is null, and getContentData then falls back to
			// the blank-line search on the full text.
			mimeData.setContentData(mediaData);
			parts.add(0, mimeData);
		}

		return parts;
	}

	/**
	 * Parses the multipart boundary string
	 *
	 *
	 * @return
	 */
	private String getMultipartBoundary() {
		CPIMHeader cpimHeader = getCPIMHeader();
		if (cpimHeader == null)
			return null;
		String multipartHeader = cpimHeader.getContentTypeString();
		return getMultipartBoundary (multipartHeader);
	}

	/**
	 * An unquoted boundary takes everything after "boundary=" to the end of the header value. For
	 * a quoted one, the text up to the closing quote is taken and the opening quote removed. For
	 * "multipart/mixed; boundary=\"abc\"", the substring is "\"abc" and the result is "abc".
	 * "boundary=" at index 0 is not accepted. A value ending right after "boundary=" falls to the
	 * quoted branch, finds no quote and returns null.
	 */
	public String getMultipartBoundary (String multipartHeader){
		String boundary = null;
		if (multipartHeader != null) {
			int positionOfBoundary = multipartHeader.indexOf(CONTENT_HEADER_BOUNDARY);
			FileLogUtils.d(TAG, "getMultipartBoundary() multipartHeader " + multipartHeader +
					" boundaryStart " + positionOfBoundary);

			if (positionOfBoundary > 0) {

				if (multipartHeader.length() > (positionOfBoundary + CONTENT_HEADER_BOUNDARY.length()) &&
						multipartHeader.charAt(positionOfBoundary + CONTENT_HEADER_BOUNDARY.length()) != '"') {
					FileLogUtils.d(TAG ,"getMultipartBoundary() boundary doesn't contain \" . So trim the whole content.");
					boundary = multipartHeader.substring(positionOfBoundary + CONTENT_HEADER_BOUNDARY.length());
				}else {

					// The search starts one past the opening quote so that it finds the closing
					// quote.
					int positionOfEndBoundaryChar = multipartHeader.indexOf("\"",
							positionOfBoundary + CONTENT_HEADER_BOUNDARY.length() + 1);
					if (positionOfEndBoundaryChar > positionOfBoundary)
						boundary = multipartHeader.substring(positionOfBoundary
								+ CONTENT_HEADER_BOUNDARY.length(), positionOfEndBoundaryChar);

					// The substring begins at the opening quote, so the quotes are removed here.
					if (boundary != null && boundary.startsWith("\""))
						boundary = boundary.replace("\"", "");
				}
			}
		}
		FileLogUtils.i(TAG, "getMultipartBoundary() => " + boundary);
		return boundary;
	}

	/**
	 * CPIM mail header.
	 *
	 */
	public class CPIMHeader {

		private String mHeaderString = null;

		/**
		 * Constructor
		 *
		 * @param headerString
		 */
		public CPIMHeader(String headerString) {
			mHeaderString = headerString;
		}

		/**
		 * Returns 'From' header
		 *
		 * @return
		 */
		public String getFromString() {
			return parseHeaderLine(mHeaderString, "From: ");
		}

		/**
		 * Returns 'To' header
		 *
		 * @return
		 */
		public String getToString() {
			return parseHeaderLine(mHeaderString, "To: ");
		}

		/**
		 * Returns 'Message-ID' header
		 *
		 * @return
		 */
		public String getMsgIdString() {
			return parseHeaderLine(mHeaderString, "imdn.Message-ID: ");
		}

		/**
		 * Returns 'DateTime' header
		 *
		 * @return
		 */
		public String getDateTimeString() {
			return parseHeaderLine(mHeaderString, "DateTime: ");
		}

		/**
		 * Returns 'Direction' header
		 *
		 * @return
		 */
		public String getDirectionString() {
			return parseHeaderLine(mHeaderString, "MD.Direction: ");
		}

		/**
		 * Returns 'Disposition-Notification' header
		 *
		 * @return
		 */
		public String getDispositionString() {
			return parseHeaderLine(mHeaderString,
					"imdn.Disposition-Notification: ");
		}

		/**
		 * Returns 'Content-Type' header
		 *
		 * @return
		 */
		public String getContentTypeString() {
			// The names searched here have no trailing space, so the value keeps its leading
			// space, for example " multipart/mixed; boundary=...".
			String contentType = parseHeaderLine(mHeaderString, CONTENT_TYPE_HEADER_1);
			if (contentType == null) {
				contentType = parseHeaderLine(mHeaderString, CONTENT_TYPE_HEADER);
			}
			return contentType;
		}
		/**
		 * Returns 'Subject' header
		 *
		 * @return
		 */
		public String getSubject() {
			return parseHeaderLine(mHeaderString, "Subject: ");
		}

		/**
		 * Returns 'Content-Length' header
		 *
		 * @return
		 */
		public String getContentLengthString() {
			// Unlike MultipartData's lookup, these names include the trailing space, so the value
			// has no leading space.
			String contentLength = parseHeaderLine(mHeaderString, "Content-Length: ");
			if (contentLength == null) {
				contentLength = parseHeaderLine(mHeaderString, "Content-length: ");
			}
			return contentLength;
		}
	};

	/**
	 * MIME Part
	 * Structure:
	 * Content-Type: text/plain
	 * Content-Transfer-Encoding: base64
	 * Content-ID: <a0>
	 * Content-Disposition: session
	 *
	 * VGhlIGNoYXQgbWVzc2FnZSBpcyBoZXJlLCA8YSBocmVmPSJodHRwOi8vd3d3LnR3aXR0ZXIuY29t
	 * L3NoYXJlPw0KdGV4dD1DaGVja2VkK291dCt0aGUrVFdJVFRFUitwYWdlLis6LSkmdXJsPXd3dy50
	 * d2l0dGVyLmNvbSI-VG8gdGhlIFRXSVRURVIgcGFnZSE8L2E-Lg0K
	 *
	 */
	public class MultipartData {

		/**
		 * Multipart string
		 *
		 */
		private String mMultipartDataString = null;
		/**
		 * Set only through setContentData. When it is non-null, getContentData returns it instead
		 * of slicing the raw part text.
		 */
		private String imageData;

		/**Constructor
		 *
		 * @param multipartMessageString
		 */
		public MultipartData(String multipartMessageString) {
			mMultipartDataString = multipartMessageString;
		}

		/**
		 * Return content type
		 *
		 * @return
		 */
		public String getContentTypeString() {
			// Only this getter trims its value. The others return the raw text between the header
			// name and CRLF.
			String type = parseHeaderLine(mMultipartDataString, CONTENT_TYPE_HEADER_1);
			if(type == null) {
				type = parseHeaderLine(mMultipartDataString, CONTENT_TYPE_HEADER);
			}
			if (!TextUtils.isEmpty(type)) {
				type = type.trim();
			}
			return type;
		}
		/**
		 * Return content length
		 *
		 * @return
		 */
		public String getContentLengthString() {
			String contentLength = parseHeaderLine(mMultipartDataString, CONTENT_LENGTH_HEADER_1);
			if (contentLength == null) {
				contentLength = parseHeaderLine(mMultipartDataString, CONTENT_LENGTH_HEADER);
			}
			return contentLength;
		}

		/**
		 * Return content ID
		 *
		 * @return
		 */
		public String getContentIdString() {
			return parseHeaderLine(mMultipartDataString, "Content-ID:");
		}

		public String getContentDispositionString() {
			return parseHeaderLine(mMultipartDataString, "Content-Disposition:");
		}

		public String getContentEncoding() {
			return parseHeaderLine(mMultipartDataString, RESTConstants.TAG_CONTENT_ENCODING);
		}

		public String getContentLocation() {
			return parseHeaderLine(mMultipartDataString, "Content-Location:");
		}

		/**
		 * Return content data
		 *
		 * @return
		 */
		public String getContentData() {
			String contentData = imageData;
			if (contentData == null) {

				// skip the header info up to the first blank line
				int startPos = mMultipartDataString.indexOf(NEW_LINE_2X);
				// The check requires startPos > 0, so text that begins with a blank line yields
				// null. Split parts begin with the CRLF that ends the delimiter line, followed by
				// their headers, so the blank line comes later.
				if (startPos > 0) {
					contentData = mMultipartDataString.substring(startPos + NEW_LINE_2X.length());
				} else
					contentData = null;

				if (DEBUG)
					FileLogUtils.i(TAG, "MultipartData getContentData() => " + contentData);

			}
			return contentData;
		}

		public void setContentData(String mediaData) {
			this.imageData = mediaData;
		}

	};

	/**
	 * Returns the end of header position within the CPIM data
	 *
	 * @return
	 */
	private int getEndOfCPIMHeaderPositionWithinCPIMData() {
		// A match at index 0 counts as not found. For Content-type at 10, Content-length at 40 and
		// a blank line at 60, start is 40 and the result is 64, just past the CRLFCRLF. -1 means
		// no header end.
		if (mCPIMData != null) {
			// Find header type + header length
			int contentTypeStart = mCPIMData.indexOf(CONTENT_TYPE_HEADER);
			int contentLengthStart = mCPIMData.indexOf(CONTENT_LENGTH_HEADER);

			FileLogUtils.d(TAG, " contentTypePosition " + contentTypeStart + " contentLengthPosition " + contentLengthStart);

			if(contentTypeStart <= 0){
				contentTypeStart = mCPIMData.indexOf(CONTENT_TYPE_HEADER_1);
			}
			if(contentLengthStart <= 0){
				contentLengthStart = mCPIMData.indexOf(CONTENT_LENGTH_HEADER_1);
			}

			FileLogUtils.d(TAG, " contentTypePosition " + contentTypeStart + " contentLengthPosition " + contentLengthStart);

			if ((contentTypeStart > 0) || (contentLengthStart > 0)) {
				int start = (contentTypeStart > contentLengthStart) ? contentTypeStart : contentLengthStart;
				int end = mCPIMData.indexOf(NEW_LINE_2X, start);
				if (end > 0) {
					return end + NEW_LINE_2X.length();
				}
			}
		}
		return -1;
	}

	/**
	 * Parses a line for header value based on header name
	 *
	 * @param dataString
	 * @param fieldName
	 * @return
	 */
	private String parseHeaderLine(String dataString, String fieldName) {
		// Only the first occurrence of fieldName is used. The result is null if the name is absent
		// or no CRLF follows it, and every lookup is logged at info level.
		String fieldValue = null;
		if (dataString != null) {
			int startPos = dataString.indexOf(fieldName);
			if (startPos >= 0) {
				int endPos = dataString.indexOf(NEW_LINE, startPos);
				if (endPos > startPos) {
					fieldValue = dataString.substring(
							startPos + fieldName.length(), endPos);
				}
			}
		}
		FileLogUtils.i(TAG, "parseHeaderLine() " + fieldName + " => " + fieldValue);

		return fieldValue;
	}
}

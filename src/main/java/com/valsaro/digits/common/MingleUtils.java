/*
 * Static helpers grouped by concern: typed getters and setters over the one private preference
 * file named by Utils.PREFERENCE_NAME, version strings packed into comparable ints, phone number
 * and name-plus-address parsing, URI-to-path resolution through content resolvers, hashing,
 * initials, and vCard reading and saving through ezvcard. The nested classes keep no state of
 * their own; the only shared state is the preference file. Helpers that take no Context reach the
 * resolver and files dir through the UCCMainApp singleton. The content queries and vCard readers
 * turn failures into null or the caller's fallback instead of throwing.
 */
package com.valsaro.digits.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valsaro.digits.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ezvcard.Ezvcard;
import ezvcard.property.Photo;
import ezvcard.property.Telephone;

/**
 * Small helpers of the older version: app preferences (Utils.PREFERENCE_NAME), number and
 * address parsing, vCard files, version numbers, content/file URIs.
 */
public class MingleUtils {

    /**
     * Every typed accessor below opens the same file by name; Android caches the SharedPreferences
     * instance per name, so reopening it on each call is cheap.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static int getPreferenceInt(Context ctx, String key) {
        // A missing key reads as 0, so it can't be told apart from a stored 0; the long and
        // boolean getters do the same with 0L and false.
        return prefs(ctx).getInt(key, 0);
    }

    public static void setPreferenceInt(Context ctx, String key, int value) {
        // apply() updates the in-memory map at once, so the next get sees the value, and writes to
        // disk in the background without reporting failure.
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static long getPreferenceLong(Context ctx, String key) {
        return prefs(ctx).getLong(key, 0L);
    }

    public static void setPreferenceLong(Context ctx, String key, long value) {
        prefs(ctx).edit().putLong(key, value).apply();
    }

    public static boolean getPreferenceBoolean(Context ctx, String key) {
        return prefs(ctx).getBoolean(key, false);
    }

    public static void setPreferenceBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /** Null when the key is missing. */
    public static String getPreferenceString(Context ctx, String key) {
        return Utils.getPreferenceString(ctx, key);
    }

    public static void setPreferenceString(Context ctx, String key, String value) {
        Utils.setPreferenceString(ctx, key, value);
    }

    public static void deletePreference(Context ctx, String key) {
        // After removal the typed getters return their defaults again.
        prefs(ctx).edit().remove(key).apply();
    }

    /** "2.7.7" gives 2007007: each part is worth three digits, missing parts count 0. */
    public static int serializeVersion(String version) {
        int serialized = 0;
        // A null version gives no parts, so the result is 0.
        String[] parts = version != null ? version.trim().split("\\.") : new String[0];
        for (int i = 0; i < 3; i++) {
            int part = 0;
            if (i < parts.length) {
                // Non-digits are stripped from each part, so "1.2.3-beta" reads its third part as
                // 3.
                String digits = parts[i].replaceAll("[^0-9]", "");
                // Capping at 999 keeps a part from spilling into the next three-digit slot, so the
                // result stays at most 999999999 and fits in an int.
                part = digits.isEmpty() ? 0 : Math.min(Integer.parseInt(digits), 999);
            }
            // Each part shifts the total left by three digits: "10.2" gives 10, then 10002, then
            // 10002000, with the missing third part counted as 0.
            serialized = serialized * 1000 + part;
        }
        return serialized;
    }

    /** Digits only, with an optional leading '+'. */
    public static boolean isNumber(String input) {
        // "+" alone fails because at least one digit must follow it, and "+1 555" fails on the
        // space.
        return !TextUtils.isEmpty(input) && input.matches("\\+?[0-9]+");
    }

    public static boolean isValidNumber(String number) {
        return Utils.Number.isValidNumber(number);
    }

    /** A stored number shown the way the user writes it: the US form for 10/11 digit numbers. */
    public static String getUnNormalizednumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        // formatNumber returns null when it can't format the input, and the input is then returned
        // unchanged; for example, "5551234567" becomes "(555) 123-4567".
        String formatted = PhoneNumberUtils.formatNumber(number, "US");
        return formatted != null ? formatted : number;
    }

    /** Now, in UTC ISO 8601 form ("2021-03-04T05:06:07Z"). */
    public static String getCurrentTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps ASCII digits whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        // Matches on a prefix of the authority, so any authority that starts with that package
        // name counts.
        return uri != null && uri.getAuthority() != null
                && uri.getAuthority().startsWith("com.google.android.apps.photos");
    }

    /** The display name of a Google Photos item (its last path segment when the provider has none). */
    public static String extractGooglePhotosFileName(Uri uri) {
        String name = queryDisplayName(uri);
        return name != null ? name : uri.getLastPathSegment();
    }

    private static String queryDisplayName(Uri uri) {
        Context ctx = com.valsaro.digits.system.UCCMainApp.getInstance();
        // Only DISPLAY_NAME is requested, so it is column 0; any query failure falls through to
        // null, and the caller then uses the last path segment.
        try (Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            // provider without a display name
        }
        return null;
    }

    /**
     * The path of a file the app shared itself (a FileProvider content URI whose first segment
     * names the root under the files dir, or a file:// URI under the files dir), relative to the
     * files dir and starting with '/'.
     */
    public static String getFilePathFromSharedInAppMediaOrFileUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        // A URI without a scheme is handled like a file path. With files dir /x/files, the path
        // /x/files/media/a.jpg gives /media/a.jpg; a path outside that dir comes back whole.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            String files = com.valsaro.digits.system.UCCMainApp.getInstance().getFilesDir().getAbsolutePath();
            return path != null && path.startsWith(files) ? path.substring(files.length()) : path;
        }
        List<String> segments = uri.getPathSegments();
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < segments.size(); i++) {
            sb.append('/').append(segments.get(i));
        }
        return sb.toString();
    }

    /** The file path behind a file:// or media content URI; null when the provider gives none. */
    public static String getFilePathFromMediaOrFileUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A provider that doesn't expose the DATA column gives index -1 and a null path.
                return index >= 0 ? c.getString(index) : null;
            }
        } catch (Exception e) {
            // not a media URI
        }
        return null;
    }

    public static class Number {

        /** The address inside '<' '>' when a display name comes first ("Name" <sip:...>). */
        private static String address(String uri) {
            if (uri == null) {
                return null;
            }
            int open = uri.indexOf('<');
            int close = uri.lastIndexOf('>');
            // lastIndexOf finds the final '>': "Bob" <sip:+1555@host> gives sip:+1555@host, and a
            // string without a bracket pair goes to Utils unchanged.
            return open >= 0 && close > open ? uri.substring(open + 1, close) : uri;
        }

        public static String extractOnlyNumberFromUri(String uri) {
            return Utils.Number.extractOnlyNumberFromUri(address(uri));
        }

        public static String extractNumberFromUri(String uri) {
            return Utils.Number.extractNumberFromUri(address(uri));
        }

        /** The display name before '<' (quotes dropped), or "" when the address has none. */
        public static String extractNamefromUri(String uri) {
            if (uri == null) {
                return "";
            }
            int open = uri.indexOf('<');
            // open is -1 when there is no '<' and 0 when the string starts with one; both mean
            // there is no name. "Bob Smith" <sip:...> gives Bob Smith.
            if (open <= 0) {
                return "";
            }
            return uri.substring(0, open).trim().replace("\"", "").trim();
        }

        /** Digits only. */
        public static String removeNonNumeric(String number) {
            // The '+' is dropped as well: "+1 (555) 123" gives "1555123".
            return number != null ? number.replaceAll("[^0-9]", "") : null;
        }

        public static String removeNonNumericChars(String number) {
            return Utils.Number.removeNonNumericChars(number);
        }
    }

    public static class Array {
        /** The non-empty parts of value between separators. */
        public static List<String> splitToList(String value, String separator) {
            List<String> list = new ArrayList<>();
            if (value != null) {
                // Pattern.quote makes split treat the separator literally, so "|" or "." act as
                // plain characters, not regex operators; "a, ,b," split on "," gives [a, b].
                for (String part : value.split(java.util.regex.Pattern.quote(separator))) {
                    if (!part.trim().isEmpty()) {
                        list.add(part.trim());
                    }
                }
            }
            return list;
        }
    }

    public static class Security {
        /** Hex digest of input with the named algorithm ("MD5", "SHA-256"), upper case. */
        public static String generateHashString(String algorithm, String input) {
            try {
                byte[] digest = MessageDigest.getInstance(algorithm).digest(input.getBytes(Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // With a Byte argument, %02X prints the unsigned value, so -1 becomes FF; each
                    // byte gives two hex digits, which makes 32 characters for a 16-byte MD5
                    // digest.
                    sb.append(String.format(Locale.US, "%02X", b));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                // An unknown algorithm name comes back as an unchecked exception that carries the
                // name.
                throw new IllegalArgumentException(algorithm, e);
            }
        }
    }

    public static class Convert {
        /** First letters of the first and last words, upper case ("John Smith" gives "JS"). */
        public static String getInitialsFromName(String name) {
            if (TextUtils.isEmpty(name) || name.trim().isEmpty()) {
                return "";
            }
            // Splitting the trimmed name on runs of whitespace makes every word non-empty, so
            // charAt(0) always finds a character: "Mary Ann Lee" gives ML and "Cher" gives C.
            String[] words = name.trim().split("\\s+");
            StringBuilder sb = new StringBuilder();
            sb.append(words[0].charAt(0));
            if (words.length > 1) {
                sb.append(words[words.length - 1].charAt(0));
            }
            return sb.toString().toUpperCase(Locale.getDefault());
        }
    }

    public static class Accessibility {
        public static String getCharByCharReadability(String value) {
            return Utils.getCharByCharReadability(value);
        }
    }

    public static class VCard {

        private static ezvcard.VCard read(File file, String charset) {
            try {
                // Reads the whole file into memory in the given charset and keeps only the first
                // card. I/O errors, parse errors, an unknown charset and a file with no cards all
                // give null, so callers use their fallback.
                return Ezvcard.parse(new String(java.nio.file.Files.readAllBytes(file.toPath()), Charset.forName(charset))).first();
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        public static String getDisplayName(File file, String charset, String fallback) {
            ezvcard.VCard card = read(file, charset);
            // A card whose formatted name is missing or empty also gets the fallback.
            if (card != null && card.getFormattedName() != null && !TextUtils.isEmpty(card.getFormattedName().getValue())) {
                return card.getFormattedName().getValue();
            }
            return fallback;
        }

        public static String getDisplayName(String path, String charset, String fallback) {
            return getDisplayName(new File(path), charset, fallback);
        }

        /** The first telephone number of the card. */
        public static String getPhoneNumber(File file, String charset, String fallback) {
            ezvcard.VCard card = read(file, charset);
            if (card != null) {
                for (Telephone tel : card.getTelephoneNumbers()) {
                    // A number in text form wins; otherwise the number of a tel: URI is used, and
                    // a property with neither moves on to the next one.
                    if (!TextUtils.isEmpty(tel.getText())) {
                        return tel.getText();
                    }
                    if (tel.getUri() != null) {
                        return tel.getUri().getNumber();
                    }
                }
            }
            return fallback;
        }

        public static String getPhoneNumber(String path, String charset, String fallback) {
            return getPhoneNumber(new File(path), charset, fallback);
        }

        /** The card's embedded photo, or fallback when it has none. */
        public static Bitmap getVcardImageUri(File file, String charset, Bitmap fallback) {
            ezvcard.VCard card = read(file, charset);
            if (card != null) {
                for (Photo photo : card.getPhotos()) {
                    byte[] data = photo.getData();
                    // Photos given only as a URL have no data and are skipped, as are bytes that
                    // BitmapFactory can't decode.
                    if (data != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        if (bitmap != null) {
                            return bitmap;
                        }
                    }
                }
            }
            return fallback;
        }

        /**
         * Copies the vCard behind a contacts URI into the app's cache as fileName (the card's
         * name, else "contact", plus ".vcf" when fileName is null). Null when it can't be read.
         */
        public static File saveAsVCardFromVCardUri(Context context, Uri vcardUri, String fileName) {
            // Copies go under a vcards folder of the cache dir; the result is null when that
            // folder can't be created.
            File dir = new File(context.getCacheDir(), "vcards");
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            // The copy goes to a timestamped temporary name first, because the final name may come
            // from the card's own contents.
            File tmp = new File(dir, "tmp_" + System.currentTimeMillis() + ".vcf");
            try (InputStream in = context.getContentResolver().openInputStream(vcardUri);
                 OutputStream out = new FileOutputStream(tmp)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException | SecurityException e) {
                // A failed or partial copy is removed before returning null.
                tmp.delete();
                return null;
            }
            String name = fileName;
            if (name == null) {
                // Characters not allowed in file names become '_', so a card named A/B: C gives
                // A_B_ C.vcf; a fileName from the caller is used as given.
                name = getDisplayName(tmp, "UTF-8", "contact").replaceAll("[\\\\/:*?\"<>|]", "_") + ".vcf";
            }
            File target = new File(dir, name);
            // The old file is removed first, since renameTo may not replace an existing target on
            // every file system.
            if (target.exists()) {
                target.delete();
            }
            // When the rename fails, the copy is still returned under its temporary name.
            return tmp.renameTo(target) ? target : tmp;
        }
    }
}

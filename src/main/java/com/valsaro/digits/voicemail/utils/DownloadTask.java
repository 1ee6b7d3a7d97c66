/*
 * Fetches resources over HTTPS with GET and returns the body in one of three forms: a single
 * string, a Base64-decoded file on disk, or a parsed multipart message whose text and audio parts
 * are saved onto a voicemail record. Each static method picks its request headers the same way. A
 * URL containing "wsg" gets an "SIT" authorization token taken from a line looked up by id. Any
 * other URL gets session, client, network-info and client-version headers read from the
 * persistence manager and the application. Every method checks for status 200 and then reads the
 * body; a finally block closes the stream and disconnects. Errors are logged and turned into a
 * null or false return instead of being thrown.
 */
package com.valsaro.digits.voicemail.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.messages.parser.MultipartMessage;
import com.valsaro.digits.messages.parser.PayloadPart;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MultipartUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.voicemail.data.source.VoicemailRepository;
import com.valsaro.digits.voicemail.model.Voicemail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Has only static methods and no instance state, so concurrent calls share nothing here beyond the
 * singletons they read headers from.
 */
public class DownloadTask {
    private static final String TAG = "DownloadTask";

    /**
     * Returns the body as one string, or null on an empty URL, on a status other than 200, or on
     * any exception. devNumberId is read only on the "wsg" branch, to find the line whose service
     * token goes into the Authorization header.
     */
    public static String downloadLog(String downloadURL, String devNumberId) {
        String response = null;
        InputStream in = null;
        HttpsURLConnection urlConnection = null;
        try {
            // Throwing here instead of returning lets the single catch block below log the failure
            // and return null, the same as for network errors.
            if (TextUtils.isEmpty(downloadURL))
                throw new NullPointerException("Download URL must not be empty");
            // The branch is picked by a plain substring test, so "wsg" anywhere in the URL,
            // whether in host, path or query, selects the token-based headers.
            if(downloadURL.contains("wsg"))
            {
                FileLogUtils.d(TAG, "downloadLog(): connecting to WSG: " + downloadURL);
                // Any exception while looking up the line or its token is caught below and makes
                // the method return null without a request being sent.
                String token = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(devNumberId).serviceInstanceToken;
                urlConnection = (HttpsURLConnection)FirebasePerfUrlConnection.instrument(new URL(downloadURL).openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("Authorization", "SIT "+token);
                urlConnection.addRequestProperty("Accept","application/json");
                urlConnection.addRequestProperty("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                // The session number is sent under two header names, and only when it is
                // non-empty; otherwise both headers are left out.
                String uniqueSessionNumber = PersistenceManager.getInstance().getUnqiueSessionNumber();
                if (!TextUtils.isEmpty(uniqueSessionNumber)) {
                    urlConnection.addRequestProperty("Unique-Session-Number", uniqueSessionNumber);
                    urlConnection.addRequestProperty("X-Login-USN", uniqueSessionNumber);
                }
                urlConnection.connect();
            }
            else {
                URL url = new URL(downloadURL);
                FileLogUtils.d(TAG, "downloadLog(): connecting to: " + downloadURL);
                urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
                urlConnection.addRequestProperty("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());
                urlConnection.addRequestProperty("X-Access-Network-Info", UCCMainApp.getInstance().getNetworkInfoHeader());
                urlConnection.addRequestProperty("User-Agent", UCCMainApp.getInstance().generateUserAgent());

                String uniqueSessionNumber = PersistenceManager.getInstance().getUnqiueSessionNumber();
                if (!TextUtils.isEmpty(uniqueSessionNumber)) {
                    urlConnection.addRequestProperty("Unique-Session-Number", uniqueSessionNumber);
                    urlConnection.addRequestProperty("X-Login-USN", uniqueSessionNumber);
                }

                urlConnection.addRequestProperty("X-Mav-Client-Version", UCCMainApp.getInstance().getClientVersionHeader());
                urlConnection.connect();
            }

            // Any status other than 200, including other 2xx codes, counts as failure; response is
            // still null at this point, so null is returned.
            if (urlConnection.getResponseCode() != 200) {
                FileLogUtils.d(TAG, "downloadLog(): failed: code: " + urlConnection.getResponseCode() + ", msg: " + urlConnection.getResponseMessage());
                return response;
            }
            in = InstrumentationCallbacks.getInputStream(urlConnection);
            // Use the Buffered Reader to Read the Input Stream
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line = "";
            response = "";
            // readLine strips line terminators and the lines are joined with nothing between them,
            // so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                response += line;
            }
            FileLogUtils.d(TAG, "downloadLog(): completed, output: " + response);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "downloadLog(): failed: " + e);
            return null;
        } finally {
            // This cleanup runs on every exit, including the early non-200 return and the catch,
            // so no stream or connection outlives the call.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "downloadLog(): close input stream:  " + e);
            }


            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return response;
    }
    /**
     * Downloads a body of Base64 text lines, decodes each line and writes the bytes to outputFile
     * inside outputDir. It returns true only when the finished file was moved into place.
     * content_Type and contentEncoding are sent as request headers only on the non-"wsg" branch,
     * and only when non-empty. devNumberId is read only on the "wsg" branch.
     */
    public static boolean downloadFile(String downloadURL, String content_Type, String contentEncoding, File outputDir, String outputFile,String devNumberId) {
        HttpsURLConnection urlConnection = null;
        BufferedReader input = null;
        FileOutputStream output = null;
        File tempFile = null;
        InputStream in = null;
        String line = "";
        try {
            if (TextUtils.isEmpty(downloadURL))
                throw new NullPointerException("Download URL must not be empty");

            // Same branching and session-number rules as in downloadLog, with the two optional
            // headers below added on the other branch.
            if(downloadURL.contains("wsg"))
            {
                FileLogUtils.d(TAG, "downloadFile(): connecting to WSG: " + downloadURL);
                String token = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(devNumberId).serviceInstanceToken;
                urlConnection = (HttpsURLConnection)FirebasePerfUrlConnection.instrument(new URL(downloadURL).openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("Authorization", "SIT "+token);
                urlConnection.addRequestProperty("Accept","application/json");
                urlConnection.addRequestProperty("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                String uniqueSessionNumber = PersistenceManager.getInstance().getUnqiueSessionNumber();
                if (!TextUtils.isEmpty(uniqueSessionNumber)) {
                    urlConnection.addRequestProperty("Unique-Session-Number", uniqueSessionNumber);
                    urlConnection.addRequestProperty("X-Login-USN", uniqueSessionNumber);
                }
                urlConnection.connect();
            }
            else {
                URL url = new URL(downloadURL);
                FileLogUtils.d(TAG, "downloadFile: connecting to WRG: " + downloadURL);
                urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
                urlConnection.addRequestProperty("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());
                urlConnection.addRequestProperty("X-Access-Network-Info", UCCMainApp.getInstance().getNetworkInfoHeader());
                if (!TextUtils.isEmpty(content_Type))
                    urlConnection.addRequestProperty("Content-Type",content_Type);
                if(!TextUtils.isEmpty(contentEncoding)){
                    urlConnection.addRequestProperty("Content-Encoding",contentEncoding);
                }
                urlConnection.addRequestProperty("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                String uniqueSessionNumber = PersistenceManager.getInstance().getUnqiueSessionNumber();
                if (!TextUtils.isEmpty(uniqueSessionNumber)) {
                    urlConnection.addRequestProperty("Unique-Session-Number", uniqueSessionNumber);
                    urlConnection.addRequestProperty("X-Login-USN", uniqueSessionNumber);
                }
                urlConnection.addRequestProperty("X-Mav-Client-Version", UCCMainApp.getInstance().getClientVersionHeader());
                urlConnection.connect();
            }
            // On failure here tempFile is still null, so the finally block has no file to delete.
            if (urlConnection.getResponseCode() != 200) {
                FileLogUtils.d(TAG, "Download: failed: code: " + urlConnection.getResponseCode() + ", msg: " + urlConnection.getResponseMessage());
                return false;
            }
            FileLogUtils.d(TAG, "Download: connected to server, downloading file: " + outputFile);
            in = InstrumentationCallbacks.getInputStream(urlConnection);

            // The path is built with "/" as a literal separator. The body is written to a
            // temporary file that replaces the target only after the whole body is written.
            tempFile = new File(outputDir+"/"+outputFile+".tmp");
            output = new FileOutputStream(tempFile);

            // Use the Buffered Reader to Read the Input Stream
            input = new BufferedReader(new InputStreamReader(in));
            // Each line is decoded on its own and the bytes are appended. For example, the lines
            // "aGk=" and "eW8=" give the bytes of "hi" then "yo", so the file holds "hiyo". A line
            // that is not valid Base64 makes decode throw, which the catch turns into false.
            while ((line = input.readLine()) != null) {
                output.write(Base64.decode(line, Base64.DEFAULT));
            }
            // The stream is closed before the rename so every byte is flushed to the temporary
            // file, and it is set to null so the finally block does not close it a second time.
            output.close();
            output = null;
            // renameTo reports failure by returning false rather than throwing, so the result is
            // turned into an exception to reach the catch and the false return.
            if (!tempFile.renameTo(new File(outputDir+"/"+outputFile)))
                throw new IOException("Could not move downloaded file into place: " + outputFile);
            FileLogUtils.d(TAG, "Download: completed, file saved in "+outputDir.getAbsolutePath()+"/"+outputFile);

        } catch (Exception e) {
            FileLogUtils.e(TAG, "Download: failed: " + e);
            return false;
        } finally {
            try {
                if (output != null)
                    output.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "DownloadFile: " + e);
            }
            // After a successful rename the temporary path no longer exists, so this only removes
            // a partial file left behind by a failure.
            if (tempFile != null && tempFile.exists())
                tempFile.delete();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return true;
    }
    /**
     * Downloads a multipart voicemail and stores its transcript text and audio file on the given voicemail.
     *
     * @return false if the download or parsing failed, true otherwise
     */
    public static boolean downloadMultipartFile(String downloadURL, String mailboxid,String messageid, String extn,  Voicemail voicemail,String metaDataFilesprefix,String folderPath) {
        // extn is only logged. mailboxid, messageid, metaDataFilesprefix and folderPath are handed
        // to the multipart parser, and each part it returns carries a file path that is read
        // below.
        HttpsURLConnection urlConnection = null;
        InputStream in = null;
        try {
            if (TextUtils.isEmpty(downloadURL))
                throw new NullPointerException("Download URL must not be empty");
            // On this branch the token comes from the voicemail's own line id rather than from a
            // parameter, a JSON Content-Type header is also sent, and nothing is requested when
            // voicemail is null.
            if(downloadURL.contains("wsg"))
            {
                FileLogUtils.d(TAG, "downloadMultipartFile(): connecting to WSG: " + downloadURL);
                if(voicemail != null){
                    URL url = new URL(downloadURL);
                    String token = Lines.getInstance(UCCMainApp.getInstance()).getLineByLineId(voicemail.getLineId()).serviceInstanceToken;
                    urlConnection = (HttpsURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                    urlConnection.setRequestMethod("GET");
                    urlConnection.addRequestProperty("Authorization", "SIT "+token);
                    urlConnection.addRequestProperty("Content-Type","application/json");
                    urlConnection.addRequestProperty("Accept","application/json");
                    urlConnection.addRequestProperty("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                    String uniqueSessionNumber = PersistenceManager.getInstance().getUnqiueSessionNumber();
                    if (!TextUtils.isEmpty(uniqueSessionNumber)) {
                        urlConnection.addRequestProperty("Unique-Session-Number", uniqueSessionNumber);
                        urlConnection.addRequestProperty("X-Login-USN", uniqueSessionNumber);
                    }
                    urlConnection.connect();
                }
            }
            else {
                URL url = new URL(downloadURL);
                FileLogUtils.d(TAG, "Download: connecting to: " + downloadURL);
                urlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                urlConnection.setRequestMethod("GET");
                urlConnection.addRequestProperty("X-Session-ID", PersistenceManager.getInstance().getUCCSessionId());
                urlConnection.addRequestProperty("X-Client-ID", PersistenceManager.getInstance().getUCCClientId());
                urlConnection.addRequestProperty("X-Access-Network-Info", UCCMainApp.getInstance().getNetworkInfoHeader());
                urlConnection.addRequestProperty("User-Agent", UCCMainApp.getInstance().generateUserAgent());
                String uniqueSessionNumber = PersistenceManager.getInstance().getUnqiueSessionNumber();
                if (!TextUtils.isEmpty(uniqueSessionNumber)) {
                    urlConnection.addRequestProperty("Unique-Session-Number", uniqueSessionNumber);
                    urlConnection.addRequestProperty("X-Login-USN", uniqueSessionNumber);
                }
                urlConnection.addRequestProperty("X-Mav-Client-Version", UCCMainApp.getInstance().getClientVersionHeader());
                urlConnection.connect();
            }
            // The null check covers the "wsg" branch with a null voicemail, where no connection
            // was opened and so no status can be read.
            if (urlConnection !=null && urlConnection.getResponseCode() != 200) {
                FileLogUtils.d(TAG, "Download: failed: code: " + urlConnection.getResponseCode()+ ", msg: " + urlConnection.getResponseMessage());
                return false;
            }
            FileLogUtils.d(TAG, "Download: connected to server, downloading file: " + extn);
            in = InstrumentationCallbacks.getInputStream(urlConnection);
            File file =null;
            if(in != null) {
                /** Parse the multipart response into its audio and transcript parts **/
                MultipartMessage  multipartMessage=new MultipartMessage();
                multipartMessage.folderPath = folderPath;
                // The parser consumes the stream. The returned array may be null, and so may any
                // entry in it; both cases are skipped below.
                PayloadPart[] allTranscriptParts =  multipartMessage.parseGreetingsOrVM(mailboxid,messageid,metaDataFilesprefix,in);
                FileLogUtils.d(TAG, "Download: completed," +
                        " multipart transcript parts : " + (allTranscriptParts!=null?allTranscriptParts.length:0));
                if(allTranscriptParts!=null){
                    for(PayloadPart part:allTranscriptParts){
                        if(null == part){
                            continue;
                        }

                        // Parts are matched by substring of the content type, so values like
                        // "text/plain" or "audio/amr" both match. A part with no type, or whose
                        // type contains neither word, is ignored. The text test comes first, so a
                        // type containing both words is treated as text.
                        if(part.contentType != null && part.contentType.contains("text")) {
                            MultipartUtils multipartUtils= new MultipartUtils();
                            // A part without a charset is read as UTF-8.
                            String textData =multipartUtils.getSmallTextFromFile(part.filePath,part.charset != null?part.charset:"UTF-8");
                            FileLogUtils.d(TAG, "multipart transcript text : " + textData);
                            // The transcript's file is deleted once its text is in memory, so the
                            // text is kept only in the voicemail record written below.
                            File textFileTempRead = new File(part.filePath);
                            if(textFileTempRead != null && textFileTempRead.exists()){
                                FileLogUtils.d(TAG, " transcript file exit delete file After reading text: " + textData);
                                textFileTempRead.delete();
                            }
                            FileLogUtils.d(TAG, "Download: completed," +
                                    " multipart transcript text : " + textData);
                            // An empty transcript leaves the stored voicemail untouched. The
                            // stored record is looked up only to get its id; the voicemail passed
                            // in, now carrying the transcript, is written under that id.
                            if (!TextUtils.isEmpty(textData)) {
                                Voicemail voicemail1 = VoicemailRepository.getInstance().isVoiceMailExist(UCCMainApp.getInstance(), voicemail);
                                voicemail.setTranscript(textData);
                                VoicemailRepository.getInstance().updateVoicemail(UCCMainApp.getInstance(), voicemail1.getId(), voicemail, null);
                            }
                        } else if(part.contentType != null && part.contentType.contains("audio")) {
                            // Unlike the transcript file, the audio file stays on disk, and its
                            // absolute path becomes the voicemail's URI.
                            file =  new File(part.filePath);
                            FileLogUtils.d(TAG, "Download: completed," +
                                    " multipart transcript file : " + file);
                            boolean exists =false;
                            if(file != null && file.exists()){
                                exists = true;
                            }

                            // A missing audio file leaves the stored record unchanged. When
                            // several audio parts exist, each one found on disk is written in
                            // turn, so the last such part is the one that stays on the record.
                            if(exists) {
                                Voicemail voicemail1 = VoicemailRepository.getInstance().isVoiceMailExist(UCCMainApp.getInstance(), voicemail);
                                voicemail.setFile(file);
                                voicemail.setVoicemailURI(file.getAbsolutePath());
                                VoicemailRepository.getInstance().updateVoicemail(UCCMainApp.getInstance(), voicemail1.getId(), voicemail, null);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Download: failed: " + e);
            return false;
        } finally {
            // As in the other methods, the stream is closed and the connection dropped on every
            // exit path.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                FileLogUtils.e(TAG, "downloadMultipartFile: input.close() " + e);
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // True is also returned when the stream was null or no part matched. So true means no
        // exception occurred, not that a transcript or an audio file was saved.
        return true;
    }
}

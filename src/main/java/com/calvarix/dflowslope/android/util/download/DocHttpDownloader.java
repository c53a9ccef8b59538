/*
 * Downloads one document from the server's DocumentService into a local file and records the
 * outcome on its DocumentInfo row. download() runs executedownload(), which checks the network,
 * opens a file via fetchOutputStream(), POSTs the query string and streams the body through
 * readStreamWithNotification(). Any caught failure or JSON reply becomes a ResponseJSONObject,
 * which updateDocumentInfo() writes to the database. Every state change goes through
 * updateStateAndNotifyListener(), which also polls the cancel notifier and can abort the run by
 * throwing DownloadCancelException. An instance keeps mutable progress fields (state, byte count,
 * file path, JSON body) and runs only once, because download() requires the NOT_STARTED state.
 */
package com.calvarix.dflowslope.android.util.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory;
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory.ResponseJSONObject;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocDownloadIntentService;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.KotlinUtil;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.exception.MbDocumentNotFoundException;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.HttpTransport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A downloaderclient
 * download files with googleHttpClient data
 */
public final class DocHttpDownloader {

    public static final String CONTENT_LENGTH_HEADER = "Content-Length";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String TAGNAME = TAGNAMES.DocHttpDownloader.name();
    private static final int KB = 1024;
    /**
     * 51200 bytes per read; the first read of this size is also the only chunk inspected for a
     * JSON reply.
     */
    private static final int DEFAULT_CHUNK_SIZE = 50 * KB; // 50K.
    private static final long lastBytePos = -1;
    /**
     * May be null: analytics events are then skipped, but the pre-Q branch of fetchOutputStream
     * still passes it to CommonUtil.getDirectory.
     */
    private Context context;

    /**
     * A run moves from NOT_STARTED to INITIATION_STARTED, then DOC_IN_PROGRESS once per chunk,
     * then a final value such as DOC_COMPLETE, ERROR_OCCURRED or DOWNLOAD_FILE_NOT_FOUND;
     * DOC_CANCELLED replaces any requested state when the cancel notifier matches.
     */
    public enum DownloadState {
        NOT_STARTED,
        INITIATION_STARTED,
        INITIATION_COMPLETE,
        DOC_IN_PROGRESS,
        DOC_COMPLETE,
        DOC_CANCELLED,
        NETWORK_NOT_FOUND,
        ERROR_OCCURRED,
        APPLICATION_RECYCLED_ERROR,
        DOWNLOAD_FILE_NOT_FOUND,
    }

    /**
     * Changed only by updateStateAndNotifyListener; download() refuses to run unless it is still
     * NOT_STARTED, so each instance performs a single download.
     */
    private DownloadState downloadState = DownloadState.NOT_STARTED;
    private final HttpTransport transport;

    private DocHttpDownloaderProgressListener progressListener;


    /**
     * Polled on every state change; a match on infoIdentifier turns that update into a
     * cancellation.
     */
    private DocDownloadIntentService.Cancellable cancelNotifier;


    private final HttpRequestFactory requestFactory;


    /**
     * Must be called before download(): the string's bytes become the form-encoded POST body and
     * are read without a null check.
     */
    public void setQueryParams(String queryParams) {
        this.queryString = queryParams;
    }

    private String queryString;


    private boolean directdownloadEnabled;
    /**
     * Running total of bytes written to the file; when non-zero it also produces the Range header
     * of the request.
     */
    private long bytesdownloaded;
    /**
     * Taken from the response Content-Length header; stays 0 when the header is absent.
     */
    private long docContentLength;
    /**
     * Set by fetchOutputStream; stored as the asset URL on success and deleted when the server
     * reports the document missing.
     */
    private String docfilePath;
    /**
     * The JSON body read in place of document data, kept because the response stream is consumed.
     */
    private String jsonResponseBody;


    /**
     * Computed once from docInfo; compared case-insensitively with the cancel notifier's
     * identifier.
     */
    private final String infoIdentifier;

    private final DocumentInfo docInfo;


    private HttpContent metadata;


    /**
     * Defaults to true in the constructor.
     */
    private boolean backOffPolicyEnabled;


    private boolean disableGZipContent;


    /**
     * Defaults to POST; the setter accepts only POST or PUT.
     */
    private String initiationRequestMethod;

    /**
     * docInfo and transport are required and fail fast when null; context may be null. Without an
     * initializer the transport's default request factory is used.
     */
    public DocHttpDownloader(Context context, DocumentInfo docInfo, HttpTransport transport, HttpRequestInitializer initializer) {
        initiationRequestMethod = "POST";
        backOffPolicyEnabled = true;

        this.docInfo = Objects.requireNonNull(docInfo, "docinfo must have a value");
        this.transport = Objects.requireNonNull(transport, "transport must have a value");
        this.context = context;
        this.requestFactory = initializer == null ?
                transport.createRequestFactory() :
                transport.createRequestFactory(initializer);
        CalvarixApp.getJacksonObjectMapper();
        this.infoIdentifier = DocumentInfo.getDownloadIdentifier(docInfo);

    }


    /**
     * Returns whether direct download is enabled.
     * <p>
     * <p> Default value is {@code false}.
     * </p>
     */

    public boolean isDirectDownloadEnabled() {
        return directdownloadEnabled;
    }

    /**
     * Writes the same field as setDirectdownloadEnabled and returns this for chaining.
     */
    public DocHttpDownloader setDirectDownloadEnabled(boolean enabled) {
        this.directdownloadEnabled = enabled;

        return this;
    }

    public String getDocfilePath() {
        return docfilePath;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }


    public long getBytesdownloaded() {
        return bytesdownloaded;
    }


    public long getDocContentLength() {
        return docContentLength;
    }


    public String getInfoIdentifier() {
        return this.infoIdentifier;
    }


    public Integer getInfoPkId() {
        return this.docInfo.get_id();
    }

    public DocumentInfo getDocInfo() {
        return docInfo;
    }


    public DocDownloadIntentService.Cancellable getCancelNotifier() {
        return cancelNotifier;
    }

    /**
     * Must be set before download() for cancellation to work, since it is consulted on each
     * progress update.
     */
    public void setCancelNotifier(DocDownloadIntentService.Cancellable cancelNotifier) {
        this.cancelNotifier = cancelNotifier;
    }


    public HttpContent getMetadata() {
        return metadata;
    }


    public DocHttpDownloader setMetadata(HttpContent metadata) {
        this.metadata = metadata;
        return this;
    }

    /**
     * Returns the transport to use for requests.
     */
    public HttpTransport getTransport() {
        return transport;
    }

    /**
     * Returns backOffPolicyEnabled or disabled.
     */
    public boolean isBackOffPolicyEnabled() {
        return backOffPolicyEnabled;
    }

    public DocHttpDownloader setBackOffPolicyEnabled(boolean enabled) {
        this.backOffPolicyEnabled = enabled;
        return this;
    }

    /**
     * Returns whether direct download is enabled.
     */
    public boolean isDirectdownloadEnabled() {
        return directdownloadEnabled;
    }

    public DocHttpDownloader setDirectdownloadEnabled(boolean directdownloadEnabled) {
        this.directdownloadEnabled = directdownloadEnabled;
        return this;
    }


    /**
     * Returns the download progress listener.
     */
    public DocHttpDownloaderProgressListener getProgressListener() {
        return progressListener;
    }


    public DocHttpDownloader setProgressListener(DocHttpDownloaderProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Returns whether or not gzip content should be disabled during download.
     */
    public boolean getDisableGZipContent() {
        return disableGZipContent;
    }

    /**
     * Sets whether or not gzip content should be disabled during download.
     * <p>
     * <p> Default value is {@code false}.
     * </p>
     */
    public DocHttpDownloader setDisableGZipContent(boolean disableGZipContent) {
        this.disableGZipContent = disableGZipContent;
        return this;
    }

    /**
     * Returns the HTTP request method that is used during download for initiation requests.
     *
     */
    public String getInitiationRequestMethod() {
        return initiationRequestMethod;
    }

    /**
     * Sets the HTTP request method that is used for the initiation request during download.
     * <p>
     * <p>Default value is {@code "POST"}.</p>
     *
     */
    public DocHttpDownloader setInitiationRequestMethod(String requestMethod) {
        // Only POST and PUT are accepted; a null argument fails with NullPointerException from
        // equals.
        if (!requestMethod.equals("POST") && !requestMethod.equals("PUT")) {
            throw new IllegalArgumentException("Illegal Argument");
        }
        this.initiationRequestMethod = requestMethod;
        return this;
    }


    /**
     * Returns the number of bytes download so far successfully.
     */
    public long getNumBytesdownloaded() {
        return bytesdownloaded;
    }


    /**
     * Returns the state of download operation.
     * (see enums).
     */
    public DownloadState getdownloadState() {
        return downloadState;
    }

    public class DownloadCancelException extends Exception {

        public DownloadCancelException(String message) {
            super(message);
        }


    }


    /**
     * Records APPLICATION_RECYCLED_ERROR and notifies the listener; if a cancel request matches,
     * the state becomes DOC_CANCELLED and DownloadCancelException is thrown instead.
     */
    public void applicationRecycledError() throws IOException, DownloadCancelException {
        updateStateAndNotifyListener(DownloadState.APPLICATION_RECYCLED_ERROR);
    }

    /**
     * Runs the download and stores its result in the document info.
     */

    public void download() throws DBInsertUpdateException {

        // Only a download that has not started yet may be run.
        if (downloadState != DownloadState.NOT_STARTED) {
            throw new IllegalArgumentException("Error: Download has not started");
        }

        // Each caught failure is turned into an exception response, so updateDocumentInfo still
        // runs and the row records an outcome; only DBInsertUpdateException reaches the caller.
        ResponseJSONObject responseJsonObj = null;
        try {
            responseJsonObj = executedownload();

        } catch (NetworkErrorException e) {

            // Raised by executedownload when no network is detected; the analytics event is logged
            // only when a context exists.
            if (context != null) {
                KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
            }
            DLog.e(TAGNAME, "NetworkErrorException", e);
            responseJsonObj = ResponseJSONObject.buildExceptionResponse("Network exception occurred", e);

        } catch (DownloadCancelException e) {

            // Cancellation can surface from any state update, including the one after each chunk;
            // any open streams were already closed by executedownload's finally block.
            DLog.e(TAGNAME, "downloadCancelException", e);
            responseJsonObj = ResponseJSONObject.buildExceptionResponse("Download operation cancelled", e);


        } catch (IOException e) {
            // Catches I/O failures that escape executedownload, e.g. a document name rejected by
            // ensureInsideDirectory, because fetchOutputStream runs before the inner try.
            if (context != null) {
                KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
            }
            DLog.e(TAGNAME, "IOException", e);
            responseJsonObj = ResponseJSONObject.buildExceptionResponse("I/O exception occurred", e);
        }

        // A null response means the download finished without a server message and is stored as a
        // success.
        updateDocumentInfo(responseJsonObj);
    }

    /**
     * Execute the download request
     * return {@code null} on successful download.
     */
    private ResponseJSONObject executedownload()
            throws IOException, DownloadCancelException, NetworkErrorException {


        // The network is checked before anything is sent; with no network the listener sees
        // NETWORK_NOT_FOUND and download() converts the thrown exception into an error response.
        CalvarixApp.NETWORK_STATE networkState = CalvarixApp.getInstance().determineNetworkState();

        if (networkState == CalvarixApp.NETWORK_STATE.NONE) {
            updateStateAndNotifyListener(DownloadState.NETWORK_NOT_FOUND);
            throw new NetworkErrorException("Network not available");
        }

        updateStateAndNotifyListener(DownloadState.INITIATION_STARTED);


        ResponseJSONObject responseJsonObj = null;
        // A blank server name skips the request entirely; responseJsonObj stays null, so the run
        // ends as DOC_COMPLETE.
        if (docInfo.getDoc_server_name().trim().length() > 0) {

            DLog.i(TAGNAME, "server doc name present, trying to start download...");

            // Opened before the try, so a failure here propagates straight to download() and the
            // cleanup in the finally block does not apply to it.
            OutputStream outputStream = fetchOutputStream();
            InputStream inputStream = null;
            HttpResponse currentResponse = null;
            try {

                GenericUrl genericUrl = new GenericUrl(CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH() + "/doc/DocumentService");
                // Adds alt=media to the query string of the service URL.
                genericUrl.put("alt", "media");

                byte[] data = queryString.getBytes();

                ByteArrayContent byteArrayContent = new ByteArrayContent("application/x-www-form-urlencoded", data);
                HttpRequest requestPost = requestFactory.buildPostRequest(genericUrl, byteArrayContent);

                // 1000 * 60 = 60000 ms, one minute, for both the read and the connect timeout.
                requestPost.setReadTimeout(1000 * 60);
                requestPost.setConnectTimeout(1000 * 60);

                // Asks the server to close the connection after this response.
                requestPost.getHeaders().set("Connection", "close");
                // Error statuses come back as ordinary responses instead of exceptions, so their
                // bodies pass through the same stream check and a JSON error body is caught by the
                // messages test.
                requestPost.setThrowExceptionOnExecuteError(false);

                // No I/O exception handler is installed, so a failed request is not retried.
                requestPost.setIOExceptionHandler(null);

                // Resumes after the bytes already counted: after 51200 bytes the header is
                // bytes=51200-; with a count of 0 no Range is sent.
                if (bytesdownloaded != 0) {
                    requestPost.getHeaders().setRange("bytes=" + bytesdownloaded + "-");
                }

                currentResponse = requestPost.execute();
                inputStream = currentResponse.getContent();

                try {
                    // getContentLength returns a Long, so a missing header leaves docContentLength
                    // unchanged.
                    Long contentLength = currentResponse.getHeaders().getContentLength();
                    if (contentLength != null) {
                        docContentLength = contentLength;
                    }
                    // Writes the body to the file chunk by chunk, or throws
                    // UnExpectedJSONResponseException when the first chunk looks like a server
                    // message.
                    readStreamWithNotification(currentResponse.getContent(), outputStream);
                } catch (UnExpectedJSONResponseException e) {
                    // The server answered with a json message instead of document data.
                    responseJsonObj = ResponseJSONObjectFactory.getInstance(e.getJsonResponse());
                }

            } catch (MbLoginException mbLoginException) {
                DLog.e(TAGNAME, "MbLoginException", mbLoginException);
                // A login failure becomes a response that asks the user to log in again.
                responseJsonObj = ResponseJSONObjectFactory.ResponseJSONObject.buildExceptionResponse("Sorry, Application was restarted by android, Please login again.", mbLoginException);
            } catch (JsonGenerationException e) {
                if (context != null) {
                    KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
                }
                DLog.e(TAGNAME, "JsonGenerationException", e);
                responseJsonObj = ResponseJSONObject.buildExceptionResponse("Failed to parse string into json object", e);
            } catch (JsonMappingException e) {
                if (context != null) {
                    KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
                }
                DLog.e(TAGNAME, "JsonMappingException", e);
                responseJsonObj = ResponseJSONObject.buildExceptionResponse("Failed to map json object to provided class type", e);
            } catch (IOException e) {
                if (context != null) {
                    KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
                }
                DLog.e(TAGNAME, "IOException", e);
                // The IOException subtype picks the message: refused connection, HTTP status code
                // with status text, read timeout, or a generic text.
                if (e instanceof ConnectException) {
                    responseJsonObj = ResponseJSONObject.buildExceptionResponse("Cannot connect to server, please try again", e);
                } else if (e instanceof HttpResponseException) {
                    responseJsonObj = ResponseJSONObject.buildExceptionResponse("Requested resource not found. "
                            + ((HttpResponseException) e).getStatusCode() + " " + ((HttpResponseException) e).getStatusMessage(), e);
                } else if (e instanceof SocketTimeoutException) {
                    responseJsonObj = ResponseJSONObject.buildExceptionResponse("Socket Timeout: " + e.getMessage(), e);
                } else {
                    responseJsonObj = ResponseJSONObject.buildExceptionResponse("jackson parser IO Exception", e);
                }
            } catch (IllegalArgumentException e) {
                if (context != null) {
                    KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
                }
                DLog.e(TAGNAME, "IllegalArgumentException", e);
                // The captured JSON body, when present, supplies the error message in preference
                // to the exception text.
                responseJsonObj = ResponseJSONObject.buildExceptionResponse(jsonResponseBody != null ? CommonUtil.getErrorMessageFromJson(jsonResponseBody) : e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                if (context != null) {
                    KotlinUtil.Companion.logFirebaseEvent(context, "upload_failed");
                }
                DLog.e(TAGNAME, "ClassNotFoundException", e);

                // A server-side lock exception named in the message is reported as a locked
                // record; otherwise the first entry of the body's messages array is used, with a
                // generic text if the body does not parse.
                if (e.getMessage().contains("com.calvarix.dflowslope2.engine.exception.DfLockExceptions$AccessException")) {
                    responseJsonObj = ResponseJSONObject.buildExceptionResponse("Record is locked to this user", e);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResponseBody);

                        JSONArray messages = jsonObject.getJSONArray("messages");
                        String message = messages.getString(0);
                        responseJsonObj = ResponseJSONObject.buildExceptionResponse(message, e);

                    } catch (JSONException jsonException) {
                        responseJsonObj = ResponseJSONObject.buildExceptionResponse("Failed to parse string to json object, class not found", e);
                    }
                }
            } finally {
                // Cleanup order: release the connection, flush and then close the file even if
                // flush throws, delete the file if the document was reported missing, and close
                // the input in an outer finally so it runs even if closing the file fails.
                if (currentResponse != null) {
                    currentResponse.disconnect();
                }
                try {
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                        } finally {
                            outputStream.close();
                        }
                        if (downloadState == DownloadState.DOWNLOAD_FILE_NOT_FOUND) {

                            // DOWNLOAD_FILE_NOT_FOUND is set inside readStreamWithNotification
                            // just before its exception, so the file opened for this run is
                            // removed.
                            boolean deleted = CommonUtil.deleteFile(docfilePath);
                            DLog.i(TAGNAME, "deleted failed file at path: " + docfilePath + " " + deleted);
                        }
                    }
                } finally {
                    if (inputStream != null) inputStream.close();
                }

            }
        }

        // Any response object is treated as an error here, but DOWNLOAD_FILE_NOT_FOUND stays as
        // the final state instead of being overwritten; a matching cancel request throws instead
        // of returning.
        if (responseJsonObj != null) {
            if (downloadState != DownloadState.DOWNLOAD_FILE_NOT_FOUND) {
                updateStateAndNotifyListener(DownloadState.ERROR_OCCURRED);
            }
        } else {
            updateStateAndNotifyListener(DownloadState.DOC_COMPLETE);
        }
        return responseJsonObj;

    }

    private OutputStream fetchOutputStream() throws IOException {
        OutputStream fileOutputStream;
        File docFile;
        // From Android Q the file goes in the app's external Pictures directory, on earlier
        // versions in the .df_download directory from CommonUtil; both paths are checked by
        // ensureInsideDirectory before the file is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File baseDir = CalvarixApp.getInstance().getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            docFile = new File(baseDir
                    , docInfo.getDoc_server_name());
            ensureInsideDirectory(baseDir, docFile);
            docfilePath = docFile.getAbsolutePath();
        } else {
            File baseDir = CommonUtil.getDirectory(".df_download", context);
            docfilePath = baseDir.getAbsolutePath() + File.separator + docInfo.getDoc_server_name();
            docFile = new File(docfilePath);
            ensureInsideDirectory(baseDir, docFile);
            if (docFile.exists() && docFile.isFile()) {
                docFile.createNewFile();
            }
        }

        // FileOutputStream truncates an existing file, so each run starts the file empty; writes
        // are buffered and flushed in executedownload's finally block.
        fileOutputStream = new FileOutputStream(docFile);
        return new BufferedOutputStream(fileOutputStream);

    }

    private static void ensureInsideDirectory(File baseDir, File file) throws IOException {
        // Canonical paths resolve .. segments and symbolic links; a null base falls back to the
        // current working directory. The appended separator stops a sibling such as /dl2 counting
        // as inside /dl. Example: base /dl with name ../x resolves to /x, which does not start
        // with /dl/, so IOException is thrown.
        String basePath = (baseDir == null ? new File("") : baseDir).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Document name resolves outside the download folder: " + file.getName());
        }
    }

    private boolean cancelIfIdentifierMatched() {

        // Cancels only when a notifier exists, requests cancellation and names this download's
        // identifier, ignoring case; a request for another document is ignored.
        return cancelNotifier != null && cancelNotifier.shouldCancel() && infoIdentifier.equalsIgnoreCase(cancelNotifier.getMatchIdentifier());
    }

    /**
     * Calls the progress listener after download state has changed or after a chunk has been downloaded
     * and handles cancellation.
     *
     * @param nextDownloadState new download state
     * @throws DownloadCancelException if the current download operation has been cancelled.
     */
    private synchronized void updateStateAndNotifyListener(DownloadState nextDownloadState)
            throws DownloadCancelException {

        // Check if current download was cancelled.
        if (cancelIfIdentifierMatched()) {
            // The cancel check overrides the requested state, so even DOC_COMPLETE becomes
            // DOC_CANCELLED.
            downloadState = DownloadState.DOC_CANCELLED;
        } else {
            downloadState = nextDownloadState;
        }

        // Notify the download progress listener.
        if (progressListener != null) {
            // The listener reads state and counters from this object, so they must be updated
            // before this call.
            progressListener.progressChanged(this);
        }

        // After receiving the update to progress listeners, if download was cancelled inform caller
        if (downloadState == DownloadState.DOC_CANCELLED) {
            // Thrown only after the listener has already seen DOC_CANCELLED.
            throw new DownloadCancelException("Current download cancelled for identifier: " + infoIdentifier);
        }
    }


    /**
     * Copies the body to the file in 51200-byte chunks and notifies the listener after each one.
     * If the first chunk shows a JSON message, the rest is read as text and
     * UnExpectedJSONResponseException is thrown; a normal end of stream returns quietly.
     */
    private void readStreamWithNotification(InputStream inputStream, OutputStream os) throws IOException, DownloadCancelException
            , UnExpectedJSONResponseException, IllegalArgumentException, ClassNotFoundException {


        byte[] buffer = new byte[DEFAULT_CHUNK_SIZE];
        boolean stringCheckResult = false;
        String nonJsonString = "";
        int readByte;

        int jsonCheckIteration = 0;
        while ((readByte = inputStream.read(buffer)) != -1) {
            // Only the first read is inspected: it is decoded as UTF-8 and searched for the
            // messages key, and later chunks are written without this check.
            if (jsonCheckIteration == 0) {

                nonJsonString = new String(buffer, 0, readByte, StandardCharsets.UTF_8);

                if (nonJsonString.contains("\"messages\":")) {
                    stringCheckResult = true;
                    // A first chunk holding JSON is not written to the file.
                    break;
                }

                jsonCheckIteration++;
            }

            os.write(buffer, 0, readByte);
            // Adds the bytes actually read, which can be fewer than the 51200-byte buffer.
            bytesdownloaded += readByte;


            DLog.i(TAGNAME, "bytes written " + bytesdownloaded + " bytes");
            // One listener update per chunk; this is where a cancel request stops the transfer
            // mid-stream.
            updateStateAndNotifyListener(DownloadState.DOC_IN_PROGRESS);

        }

        StringBuilder stringBuilder = new StringBuilder();

        // The JSON reply is read to the end and appended after the first chunk.
        if (stringCheckResult) {


            DLog.i(TAGNAME, "received json instead of image data...");
            stringBuilder.append(nonJsonString);


            while ((readByte = inputStream.read(buffer)) != -1) {
                String sBuffer = new String(buffer, 0, readByte, StandardCharsets.UTF_8);

                stringBuilder.append(sBuffer);
            }

            String jsonString = stringBuilder.toString();
            // Kept so that executedownload's catch blocks can extract an error message after the
            // stream has been consumed.
            jsonResponseBody = jsonString;
            // Deserializing is the only step here that can throw the checked
            // ClassNotFoundException, which executedownload handles.
            Object jsonDeserializedObj = ResponseJSONObjectFactory.getInstance(jsonString).getObject();

            // A missing document is flagged before the throw so that executedownload's finally
            // block deletes the file.
            if (jsonDeserializedObj instanceof MbDocumentNotFoundException) {
                updateStateAndNotifyListener(DownloadState.DOWNLOAD_FILE_NOT_FOUND);
            }

            // Thrown whenever JSON was detected, carrying the full body for executedownload to
            // parse.
            throw new UnExpectedJSONResponseException("Expected image or pdf data, got json data.", jsonString);

        }
    }


    private void updateDocumentInfo(ResponseJSONObject responseJsonObn) throws DBInsertUpdateException {


        // Failure needs a non-null response that reports an exception; a null response, or one
        // without an exception, is stored as a download with docfilePath as the asset URL.
        if (responseJsonObn != null && responseJsonObn.didExceptionOccur()) {
            docInfo.setDownloaded(false);
            docInfo.setScheduled(false);
            docInfo.setError_message(responseJsonObn.getPrettyMessage());
            // Bit flags are replaced by the single error or success flag rather than combined with
            // the previous flags.
            docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.DOWNLOADED_FROM_SERVER_ERROR.getBitValue());
            docInfo.setAsset_url("");
        } else {
            docInfo.setDownloaded(true);
            docInfo.setScheduled(false);
            docInfo.setError_message("");
            docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.DOWNLOADED_FROM_SERVER.getBitValue());
            docInfo.setAsset_url(docfilePath);
        }

        DfAndroidDatabase dfAndroidDatabase = DfAndroidDatabase.getInstance();

        ArrayList<DocumentInfo> infoList = new ArrayList<DocumentInfo>();
        infoList.add(docInfo);

        // The single document goes through the list-based insert-or-update, and an empty result is
        // treated as a failed write.
        List<DocumentInfo> infoAfterUpdate = dfAndroidDatabase.insert_or_update_DocumentInfos(infoList);

        if (infoAfterUpdate.size() == 0) {
            throw new DBInsertUpdateException("Failed to update DocumentInfo id: " + docInfo.get_id());
        }


    }


    /**
     * The only exception that download() lets reach its caller.
     */
    public class DBInsertUpdateException extends Exception {

        public DBInsertUpdateException(String message) {
            super(message);
        }
    }

    private class DownloadJsonResponseException extends Exception {
        public DownloadJsonResponseException() {
            super();
        }

        public DownloadJsonResponseException(String message, Throwable cause) {
            super(message, cause);
        }

        public DownloadJsonResponseException(String message) {
            super(message);
        }

        public DownloadJsonResponseException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Carries the raw JSON body from readStreamWithNotification to executedownload, which turns it
     * into a ResponseJSONObject.
     */
    public class UnExpectedJSONResponseException extends Exception {

        private final String jsonResponse;

        public UnExpectedJSONResponseException(String message, String jsonResponse) {
            super(message);
            this.jsonResponse = jsonResponse;
        }

        public String getJsonResponse() {
            return jsonResponse;
        }
    }


}

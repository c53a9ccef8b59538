package com.calvarix.dflowslope.android.util.upload;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.calvarix.dflowslope.android.intentservice.DocUploadIntentService;
import com.calvarix.dflowslope.android.io.LimitInputStream;
import com.calvarix.dflowslope.android.util.CommonUtil;
import com.calvarix.dflowslope.android.util.DLog;
import com.calvarix.dflowslope.android.util.TAGNAMES;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.InputStreamContent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Uploads an asset to the DocumentService in chunks, resuming a previous upload when
 * the document already has a server id.
 * <p>
 * This class is not thread-safe.
 * </p>
 */
@SuppressWarnings({"Convert2Diamond", "unused", "UnusedDeclaration"})
public final class DocHttpUploader {

    private static final String DOC_SERVLET_PATH = "doc/DocumentService";
    private static final String UPLOAD_INIT = "action=uploadinit&root=%s&root_id=%s&path=%s&filename=%s" +
            "&comment=%s&filetype=%s&key_id=%s&flagreplaceexisting=yes";
    private static final String UPLOAD_COMPLETE = "action=uploadCompleted&document_id=%s&key_id=%s&remove_document_id=%s&root=%s" +
        "&root_id=%s&path=%s&filename=%s&comment=%s&filetype=%s&annotation_status=%s&annotation_tag=%s&flagreplaceexisting=yes";
    private static final String UPLOAD_CHUNK = "action=uploadFileDataChunkAsStream&document_id=%s&chunksize=%d&chunkdata=";

    private static final String UPLOAD_RESUME = "action=uploadResume&document_id=%d";

    public static final String FAILED_DUPLICATE_FILE_OR_FOLDER = "FAILED_DUPLICATE_FILE_OR_FOLDER";

    /**
     * We have not defined any key for key_id. Until may be we will enforce or define
     */
    private static final String NOT_YET_USED = "0";


    public static final String CONTENT_LENGTH_HEADER = "Content-Length";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";

    /** The Logger. */
    private static final String TAGNAME = TAGNAMES.DocHttpUploader.name();

    /** EXIF tags copied to the resized image */
    private static final String MODEL = "Model";
    private static final String MAKE = "Make";
    private static final String FLASH ="Flash";
    private static final String ORIENTATION = "Orientation";
    private static final String WHITE_BALANCE = "WhiteBalance";
    private static final String FOCAL_LENGTH = "FocalLength";
    private static final String GPS_DATE_STAMP = "GPSDateStamp";
    private static final String GPS_PROCESSING_METHOD = "GPSProcessingMethod";
    private static final String GPS_TIME_STAMP = "GPSTimeStamp";
    private static final String DATE_TIME = "DateTime";
    private static final String GPS_ALTITUDE = "GPSAltitude";
    private static final String GPS_ALTITUDE_REF = "GPSAltitudeRef";
    private static final String GPS_LATITUDE = "GPSLatitude";
    private static final String GPS_LATITUDE_REF = "GPSLatitudeRef";
    private static final String GPS_LONGITUDE= "GPSLongitude";
    private static final String GPS_LONGITUDE_REF = "GPSLongitudeRef";





    /**
     * The current state of the upload.
     */
    private UploadState uploadState = UploadState.NOT_STARTED;

    /** The factory to build requests. */
    private final HttpRequestFactory requestFactory;

    /** The transport to use for requests. */
    private final HttpTransport transport;

    /** The HTTP content of the Asset to upload. */
    private final AbstractInputStreamContent DocContent;

    private final String infoIdentifier;

    /** The docInfo Object containing Asset Metadata for upload */
    private final DocumentInfo docInfo;

    /**
     * The current chunk request.
     */
    private HttpRequest currentRequest;

    /** The HTTP content for metadata. */
    private HttpContent metadata;

    /**
     * The total number of bytes the client has successfully uploaded to the server.
     */
    private long bytesUploaded;

    /**
     * The HTTP method used for the initiation request.
     *
     * <p> Can only be {@code POST} (default) or {@code PUT}.
     */
    private String initiationRequestMethod = "POST";

    /** The HTTP headers used in the initiation request. */
    private HttpHeaders initiationHeaders = new HttpHeaders();

    /**
     * When enabled, the unsuccessful response handler of each chunk request is cleared.
     */
    private boolean backOffPolicyEnabled = true;

    /** The default number of bytes sent per chunk. */
    private static final int DEFAULT_CHUNK_SIZE = 256 * 1024;

    /**
     * The minimum number of bytes that must be transferred unless it is the last request.
     */
    private static final int MINIMUM_CHUNK_SIZE = 256 * 1024;

    /**
     * The number of bytes a single request requires to upload. It should be a multiple of
     * {@link #MINIMUM_CHUNK_SIZE}.
     */
    private int chunkSize = DEFAULT_CHUNK_SIZE;

    /** Whether Direct Media Upload is enabled or disabled. If value is set to
     * {@code false} then a resumable media upload is used. Direct Upload is not yet supported now*/
    private boolean directUploadEnabled;

    /** The progress listener. */
    private DocHttpUploaderProgressListener progressListener;

    /** A additional class for cancel job notification*/
    private DocUploadIntentService.Cancellable cancelNotifier;

    /** Disables GZip content encoding. */
    private boolean disableGZipContent;

    /**
     * The length of the Asset content specified in {@link #DocContent}.
     */
    private long DocContentLength;

    /** Whether {@link #DocContentLength} has already been calculated. */
    private boolean isDocContentLengthCalculated;

    private InputStream contentInputStream;

    private Context context;



    /** Persistent JSON Object Mapper for Jackson Object Mapper */
    private ObjectMapper mapper = CalvarixApp.getJacksonObjectMapper();

    /** ByPass check application resize */
    private final AtomicBoolean bypassReSize;

    /**
     * Constructs a new asset uploader with the given docInfo on the incoming data.
     *
     * @param context                context used to locate the temporary directory
     * @param docInfo                asset that has to be uploaded
     * @param transport              The transport to use for requests
     * @param httpRequestInitializer The initializer to use when creating an HttpRequest or {@code null}
     * @param mimeType               mime type of the asset
     * @param noResize               whether to keep the original image size
     */
    public DocHttpUploader(Context context,
                           final DocumentInfo docInfo, HttpTransport transport, final HttpRequestInitializer httpRequestInitializer, String mimeType, boolean noResize)
        throws IOException {

        Objects.requireNonNull(docInfo, "docinfo must have a value");
        this.docInfo = docInfo;
        Objects.requireNonNull(transport, "transport must have a value");
        this.transport = transport;
        this.context = context;
        bypassReSize = new AtomicBoolean(noResize);
        String assetUrl;
        // Only JPEG content goes through resizedFilePath, which also requires asset type "jpg".
        // Every other file is uploaded from its original path.
        if(mimeType.equalsIgnoreCase("image/jpeg")){
            assetUrl = resizedFilePath(docInfo.getAsset_url());
        }else{
            assetUrl = docInfo.getAsset_url();
        }

        DLog.i(TAGNAME, "filepath: "+assetUrl);

        File file = new File(assetUrl);
        // The file is opened here, so a missing file fails construction with
        // FileNotFoundException.
        InputStreamContent inputStreamContent = new InputStreamContent(mimeType,
            new BufferedInputStream(new FileInputStream(file)));
        // This length drives the block sizes and the completion test in upload().
        // getDocContentLength reads it once and caches it.
        inputStreamContent.setLength(file.length());
        this.DocContent = inputStreamContent;
        this.requestFactory = httpRequestInitializer == null
            ? transport.createRequestFactory()
            : transport.createRequestFactory(httpRequestInitializer);
        this.mapper = CalvarixApp.getJacksonObjectMapper();
        // Cancel requests are matched against this identifier.
        this.infoIdentifier = DocumentInfo.getUploadIdentifier(docInfo);
    }

    /**
     * Executes the upload in 3 steps.
     * <ol>
     * <li> Initial Request to store the metadata, or resume a previous upload </li>
     * <li> Uploading the asset data in chunks </li>
     * <li> Completion request </li>
     * </ol>
     *
     * <p> Use this method to complete the asset upload process from start to finish.
     * </p>
     *
     * @return the response of the last request
     */
    public final UploadResponseDto upload()
            throws IOException, DocHttpUploader.UploadJsonResponseException,
            DBInsertUpdateException, UploadCancelException, NetworkErrorException, MbLoginException {


        // Any state other than NOT_STARTED rejects the call. Initiation changes the state at once,
        // so each uploader runs only once and a retry needs a new instance.
        if (uploadState != UploadState.NOT_STARTED) {
            throw new IllegalArgumentException("Illegal Argument");
        }

        // Must run first. It sets the server document id that getChunkURL puts in every chunk URL,
        // and on resume it moves the content stream past the bytes the server already holds.
        UploadResponseDto initDto = executeUploadInitiation();

        if ((initDto != null) && !initDto.getResult().hasError()) {

            // Chunk upload URL, requires the server document id
            String uploadUrl = getChunkURL();

            GenericUrl url = new GenericUrl(uploadUrl);

            contentInputStream = DocContent.getInputStream();

            DLog.i(TAGNAME,"file size is "+getDocContentLength());
            if (!contentInputStream.markSupported()
                && getDocContentLength() >= 0) {
                // If we know the length of the stream we should wrap it in a buffer, instead
                // of marking and resetting the stream.
                contentInputStream = new BufferedInputStream(contentInputStream);
            }

            // Network state is checked before every chunk. Losing the network ends the loop with
            // NETWORK_NOT_FOUND and NetworkErrorException. bytesUploaded keeps the last
            // acknowledged index, and the stored server id allows a later resume.
            while (CalvarixApp.getInstance().determineNetworkState() != CalvarixApp.NETWORK_STATE.NONE) {

                currentRequest = requestFactory.buildPostRequest(url, null);
                // Set the content of the current request.
                long nextByteIndex = setContentAndHeadersOnCurrentRequest(bytesUploaded);

                if (backOffPolicyEnabled) {
                    // Clears the handler set by the request initializer, so a failed chunk is not
                    // retried or handled by it. The error body is parsed below instead.
                    currentRequest.setUnsuccessfulResponseHandler(null);
                }
                // With exceptions on error status turned off, every response body is parsed as
                // JSON. A body that is not valid JSON surfaces as an IOException from the mapper.
                currentRequest.setThrowExceptionOnExecuteError(false);
                // Null disables the library's IO retry, so a transport failure throws out of
                // upload() at once.
                currentRequest.setIOExceptionHandler(null);
                // Every chunk goes over a fresh connection.
                currentRequest.getHeaders().set("Connection", "close");

                HttpResponse response = currentRequest.execute();

                try {
                    String json = response.parseAsString();
                    UploadResponseDto responseDto = mapper.readValue(json, UploadResponseDto.class);
                    if ((responseDto != null) && !responseDto.getResult().hasError()) {
                        // Store the total number of bytes the server received.
                        bytesUploaded = nextByteIndex;
                        if(nextByteIndex >= getDocContentLength()){
                            bytesUploaded = getDocContentLength();

                            // The file stream is closed before the completion request. No block
                            // can be sent after this point.
                            contentInputStream.close();
                            // The completion result replaces the init response and is returned as
                            // is. The state still moves to DOC_COMPLETE when that result carries
                            // an error, so the caller must check it.
                            initDto = executeUploadComplete();

                            // Cancellation is checked on this transition too, so a cancel arriving
                            // now throws UploadCancelException even though the server has already
                            // completed the document. Listeners see DOC_COMPLETE twice: once from
                            // executePostRequest and once here.
                            updateStateAndNotifyListener(UploadState.DOC_COMPLETE);

                            DLog.i(TAGNAME, "Uploaded successfully " + bytesUploaded + " bytes for docId " + docInfo.getServer_id());

                            return initDto;
                        }

                        // Rebuilt on each pass from the current server id and chunkSize.
                        url = new GenericUrl(getChunkURL());
                        updateStateAndNotifyListener(UploadState.DOC_IN_PROGRESS);

                        DLog.i(TAGNAME, "uploading next chunk...");
                    } else {
                        // A rejected chunk is recorded like a failed completion call: the document
                        // stays scheduled and its try count grows. A null body writes nothing to
                        // the database.
                        updateDocumentInfo(responseDto, true);

                        if (responseDto != null) {
                            DLog.w(TAGNAME, "Error occurred while uploading chunk, Message: " + responseDto.getResult().getMsg());
                        }
                        else{
                            DLog.w(TAGNAME, "Error occurred while uploading chunk, chunk is null");
                        }

                        return responseDto;
                    }
                } finally {
                    response.disconnect();
                }
            }

            updateStateAndNotifyListener(UploadState.NETWORK_NOT_FOUND);
            throw new NetworkErrorException("Network not available");
        }
        else {
            // error occurred
            if (uploadState != UploadState.ERROR_OCCURRED) {
                uploadState = UploadState.ERROR_OCCURRED;
                updateStateAndNotifyListener(uploadState);
            }
        }
        return initDto;
    }


    /**
     * Convenience method to check if the current upload should be cancelled and
     * returns true if the incoming message matches our {@link #infoIdentifier}
     */
    private boolean cancelIfIdentifierMatched() {
        // check if we should cancel this job (single job)
        return cancelNotifier != null && cancelNotifier.shouldCancel()
            && (infoIdentifier.equalsIgnoreCase(cancelNotifier.getMatchIdentifier()));
    }


    public String getInfoIdentifier() {
        return infoIdentifier;
    }

    public Integer getInfoPkId() {
        return docInfo.get_id();
    }

    public DocumentInfo getDocInfo() {
        return docInfo;
    }

    public DocUploadIntentService.Cancellable getCancelNotifier() {
        return cancelNotifier;
    }

    public void setCancelNotifier(DocUploadIntentService.Cancellable cancelNotifier) {
        this.cancelNotifier = cancelNotifier;
    }

    /**
     * Gets the HTTP content client of the asset metadata or {@code null} for none.
     */
    @SuppressWarnings("UnusedDeclaration")
    public HttpContent getMetadata() {
        return metadata;
    }

    /**
     * Sets the HTTP content client of the asset metadata or {@code null} for none.
     *
     * <p>
     * By default it's {@code null}.
     * </p>
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setMetadata(HttpContent metadata) {
        this.metadata = metadata;
        return this;
    }

    /**
     * Gets the HTTP Document content client.
     */
    @SuppressWarnings("WeakerAccess")
    public HttpContent getDocContent() {
        return DocContent;
    }

    /**
     * Gets the transport to use for requests.
     */
    @SuppressWarnings("UnusedDeclaration")
    public HttpTransport getTransport() {
        return transport;
    }

    /**
     * Sets whether the unsuccessful response handler of each chunk request is cleared.
     * Default value is {@code true}.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setBackOffPolicyEnabled(boolean backOffPolicyEnabled) {
        this.backOffPolicyEnabled = backOffPolicyEnabled;
        return this;
    }

    /**
     * Returns whether the unsuccessful response handler of each chunk request is cleared.
     */
    @SuppressWarnings("UnusedDeclaration")
    public boolean isBackOffPolicyEnabled() {
        return backOffPolicyEnabled;
    }

    /**
     * This flag is currently unused. Direct Upload is not yet supported by the option is
     * provided for a future support.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setDirectUploadEnabled(boolean directAssetUploadEnabled) {
        this.directUploadEnabled = directAssetUploadEnabled;
        return this;
    }

    /**
     * Returns whether direct media upload is enabled or disabled. If value is set to
     * {@code false} then a resumable media upload is used.
     * </p>
     * This flags is currently unused because direct upload is not yet supported.
     */
    @SuppressWarnings("UnusedDeclaration")
    public boolean isDirectUploadEnabled() {
        return directUploadEnabled;
    }

    /**
     * Sets the progress listener to send progress notification events or {@code null} for none.
     * <p></p>
     *
     * @param progressListener progress listener
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setProgressListener(DocHttpUploaderProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * Gets the progress listener to send progress notification events or {@code null} for none.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploaderProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Sets how big each uploading file block should be. It must be a positive multiple of
     * {@link #MINIMUM_CHUNK_SIZE}.
     * <p></p>
     *
     * @param fileDataChunk chunk in bytes
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setChunkSize(int fileDataChunk) {
        // Accepts positive multiples of 262144: 524288 passes, while 300000 and 0 are rejected.
        if (fileDataChunk <= 0 || fileDataChunk % MINIMUM_CHUNK_SIZE != 0) {
            throw new java.lang.IllegalArgumentException("Illegal Argument");
        }
        this.chunkSize = fileDataChunk;
        return this;
    }

    /**
     * Gets how big each uploading file block should be. It is a positive multiple of
     * {@link #MINIMUM_CHUNK_SIZE}.
     */
    @SuppressWarnings("UnusedDeclaration")
    public int getChunkSize() {
        return chunkSize;
    }

    /**
     * Determines whether gzipped transport content is disabled (i.e. identity).
     *
     * <p>
     * By default it's {@code false}.
     * </p>
     */
    public boolean getDisableGZipContent() {
        return disableGZipContent;
    }

    /**
     * Sets whether gzipped transport content is disabled (i.e. identity).
     *
     * <p>
     * By default it's {@code false}.
     * </p>
     *
     * @param disableGZipContent whether gzipped transport content is disabled (i.e. identity)
     * @return the uploader
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setDisableGZipContent(boolean disableGZipContent) {
        this.disableGZipContent = disableGZipContent;
        return this;
    }

    /**
     * Gets the HTTP method used for the initiation request.
     * <p>
     * Can only be {@code POST} (default) or {@code PUT}.
     * </p>
     */
    @SuppressWarnings("UnusedDeclaration")
    public String getInitiationRequestMethod() {
        return initiationRequestMethod;
    }

    /**
     * Sets the HTTP method used for the initiation request.
     * <p>
     * Can only be {@code POST} (default) or {@code PUT}.
     * </p>
     */
    public DocHttpUploader setInitiationRequestMethod(String initiationRequestMethod) {
        // Only "POST" or "PUT" are accepted, case-sensitive. A null argument throws
        // NullPointerException.
        if (!initiationRequestMethod.equals("POST") && !initiationRequestMethod.equals("PUT")) {
            throw new IllegalArgumentException("Illegal Argument");
        }
        this.initiationRequestMethod = initiationRequestMethod;
        return this;
    }

    /**
     * Sets the HTTP headers used for the initiation request.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader setInitiationHeaders(HttpHeaders initiationHeaders) {
        this.initiationHeaders = initiationHeaders;
        return this;
    }

    /**
     * Gets the HTTP headers used for the initiation request.
     */
    @SuppressWarnings("UnusedDeclaration")
    public HttpHeaders getInitiationHeaders() {
        return initiationHeaders;
    }

    /**
     * Gets the total number of bytes the client has successfully uploaded to the server.
     */
    @SuppressWarnings("UnusedDeclaration")
    public long getNumBytesUploaded() {
        return bytesUploaded;
    }

    /**
     * Gets current state of the upload.
     */
    @SuppressWarnings("UnusedDeclaration")
    public DocHttpUploader.UploadState getUploadState() {
        return uploadState;
    }

    /**
     * Gets the percentage of completed progress (as a fraction between 0.0 and 1.0).
     *
     * @return The percentage of completed progress, as a fraction between 0.0 (0%) and 1.0 (100%).
     * @throws IllegalArgumentException If {@link #DocContent}'s length is not specified.
     */
    @SuppressWarnings("UnusedDeclaration")
    public double getProgress() throws IOException {
        if (getDocContentLength() < 0) {
            throw new IllegalArgumentException("Cannot call getProgress() if the specified "
                + "AbstractInputStreamContent has no content length. Use "
                + " getNumBytesUploaded() to denote progress instead.");
        }
        // Example: 262144 bytes sent out of 600000 gives about 0.437. Empty content reports 0
        // instead of dividing by zero.
        return getDocContentLength() == 0 ? 0 : bytesUploaded / (double) getDocContentLength();
    }

    public void applicationRecycledError() throws IOException, UploadCancelException {
        // A matching pending cancel turns this into DOC_CANCELLED and throws
        // UploadCancelException.
        uploadState = UploadState.APPLICATION_RECYCLED_ERROR;
        updateStateAndNotifyListener(uploadState);
    }

    /**
     * An enum that defines the states of the upload.
     */
    public enum UploadState {

        /**
         * Upload has not started yet.
         */
        NOT_STARTED,

        /**
         * Metadata API upload has started.
         */
        INITIATION_STARTED,

        /**
         * Metadata API upload has completed.
         */
        INITIATION_COMPLETE,

        /**
         * Asset upload in progress.
         */
        DOC_IN_PROGRESS,

        /**
         * Asset upload is complete.
         */
        DOC_COMPLETE,

        DOC_CANCELLED,

        NETWORK_NOT_FOUND,

        ERROR_OCCURRED,

        APPLICATION_RECYCLED_ERROR

    }

    // Returns the path of the file to upload: assetUrl unchanged unless the asset type is "jpg",
    // otherwise a re-encoded JPEG in the ".calvarix" directory. An image that cannot be decoded
    // raises IOException, which fails the constructor.
    private String resizedFilePath(String assetUrl) throws IOException {
        Bitmap scaledBitmap = null;

        try {
            if (!docInfo.getAsset_type().equalsIgnoreCase("jpg")) {
                return assetUrl;
            }

            // Each call empties the directory first, so it holds only the file written by the
            // latest call. A null listing is treated as empty, and failed deletes are ignored.
            File tempDir = CommonUtil.getDirectory(".calvarix", context);
            if (tempDir.isDirectory()) {
                String [] children = tempDir.list();
                if(children == null){
                    children = new String[0];
                }

                for (String child : children) {
                    File listFile = new File(tempDir, child);
                    listFile.delete();
                }
            }

            // With resizing bypassed, the image is decoded at full size and encoded at quality
            // 100. Otherwise it is scaled to at most fetchMaxUploadDimension on both sides and
            // encoded at quality 50.
            if(bypassReSize.get()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Android 10 and later, outside the app pictures directory
                if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                    && !assetUrl.contains(CalvarixApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/")) {
                    // On Android 10 and later, a path outside this app's Pictures directory is
                    // read through the content resolver. A source that cannot be opened leaves
                    // scaledBitmap null, which leads to the IOException below.
                    String uri = Uri.decode(assetUrl);
                    InputStream input = null;
                    try {
                        input = CalvarixApp.getInstance().getApplicationContext().getContentResolver().
                            openInputStream(Uri.parse(uri));

                        if (input != null) {
                            scaledBitmap = BitmapFactory.decodeStream(input, null, options);
                        } else {
                            DLog.i("DocHttpUploader", "resizedFilePath: Input stream is null");
                        }

                    } catch (FileNotFoundException e) {
                        DLog.i("DocHttpUploader", "resizedFilePath: File Not Found");
                    } finally {
                        if(input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                DLog.i("DocHttpUploader", "resizedFilePath: IOException: "+e.getMessage());
                            }
                        }
                    }
                }
                else{
                    scaledBitmap = BitmapFactory.decodeFile(assetUrl, options);
                }
            }
            else {
                if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ){
                scaledBitmap = CommonUtil.decodeFile(
                    assetUrl,
                    CalvarixApp.fetchMaxUploadDimension(),
                    CalvarixApp.fetchMaxUploadDimension(),
                    CalvarixApp.getInstance().getApplicationContext().getContentResolver());
                }
                else{
                    scaledBitmap = CommonUtil.decodeFile(
                        assetUrl,
                        CalvarixApp.fetchMaxUploadDimension(),
                        CalvarixApp.fetchMaxUploadDimension(),
                        null);
                }
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                DLog.i(TAGNAME, "bypass resize: " + bypassReSize.get());
                // File.createTempFile needs a prefix of at least 3 characters, here the doc server
                // name. The asset type is used as the suffix without a dot.
                File scaledFile = File.createTempFile(docInfo.getDoc_server_name(), docInfo.getAsset_type(), tempDir);
                FileOutputStream out = new FileOutputStream(scaledFile);
                int quality = bypassReSize.get()? 100 : 50; // JPEG quality

                //-- Compress and write out the Bitmap
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();
                // Failing to copy the EXIF metadata is ignored
                try {
                    copyMetaData(assetUrl, scaledFile.getAbsolutePath());
                } catch (IOException io) {
                }
                return scaledFile.getAbsolutePath();
            } else {
                throw new IOException("please try again, unable to process the image " + infoIdentifier);
            }
        }
        finally {
            // The bitmap is recycled on every path, including after a successful write.
            if(scaledBitmap != null){
                scaledBitmap.recycle();
            }
        }
    }

    // Copies each listed EXIF tag that exists in the source; absent tags stay unset.
    // saveAttributes rewrites the new file in place.
    private void copyMetaData(String oldImage, String newImage) throws IOException {
        ExifInterface oldExif = new ExifInterface(oldImage);
        ExifInterface newExif = new ExifInterface(newImage);

        if (oldExif.getAttribute(GPS_ALTITUDE) != null) {
            newExif.setAttribute(GPS_ALTITUDE, oldExif.getAttribute(GPS_ALTITUDE));
        }
        if (oldExif.getAttribute(GPS_ALTITUDE_REF) != null) {
            newExif.setAttribute(GPS_ALTITUDE_REF, oldExif.getAttribute(GPS_ALTITUDE_REF));
        }
        if (oldExif.getAttribute(FOCAL_LENGTH) != null) {
            newExif.setAttribute(FOCAL_LENGTH, oldExif.getAttribute(FOCAL_LENGTH));
        }
        if (oldExif.getAttribute(GPS_DATE_STAMP) != null) {
            newExif.setAttribute(GPS_DATE_STAMP,  oldExif.getAttribute(GPS_DATE_STAMP));
        }
        if (oldExif.getAttribute(GPS_PROCESSING_METHOD) != null) {
            newExif.setAttribute(GPS_PROCESSING_METHOD,  oldExif.getAttribute(GPS_PROCESSING_METHOD));
        }
        if (oldExif.getAttribute(GPS_TIME_STAMP) != null) {
            newExif.setAttribute( GPS_TIME_STAMP, "" +  oldExif.getAttribute(GPS_TIME_STAMP));
        }
        if (oldExif.getAttribute(DATE_TIME) != null) {
            newExif.setAttribute(DATE_TIME,  oldExif.getAttribute(DATE_TIME));
        }
        if (oldExif.getAttribute(FLASH) != null) {
            newExif.setAttribute(FLASH,  oldExif.getAttribute(FLASH));
        }
        if (oldExif.getAttribute(GPS_LONGITUDE) != null) {
            newExif.setAttribute(GPS_LONGITUDE,  oldExif.getAttribute(GPS_LONGITUDE));
        }
        if (oldExif.getAttribute(GPS_LONGITUDE_REF) != null) {
            newExif.setAttribute(GPS_LONGITUDE_REF,  oldExif.getAttribute(GPS_LONGITUDE_REF));
        }
        if (oldExif.getAttribute(GPS_LATITUDE) != null) {
            newExif.setAttribute(GPS_LATITUDE,  oldExif.getAttribute(GPS_LATITUDE));
        }
        if (oldExif.getAttribute(GPS_LATITUDE_REF) != null) {
            newExif.setAttribute(GPS_LATITUDE_REF,  oldExif.getAttribute(GPS_LATITUDE_REF));
        }
        if (oldExif.getAttribute(MAKE) != null) {
            newExif.setAttribute(MAKE,  oldExif.getAttribute(MAKE));
        }
        if (oldExif.getAttribute(MODEL) != null) {
            newExif.setAttribute(MODEL,  oldExif.getAttribute(MODEL));
        }
        if (oldExif.getAttribute(ORIENTATION) != null) {
            // The decoders keep the pixels as stored, so the new file needs the source's
            // orientation to show upright.
            newExif.setAttribute(ORIENTATION,  oldExif.getAttribute(ORIENTATION));
        }
        if (oldExif.getAttribute(WHITE_BALANCE) != null) {
            newExif.setAttribute(WHITE_BALANCE,  oldExif.getAttribute(WHITE_BALANCE));
        }
        newExif.saveAttributes();
    }

    // A pending cancel for this identifier overrides the requested state: the listener sees
    // DOC_CANCELLED and then UploadCancelException is thrown. Cancellation therefore takes effect
    // only at state transitions, never in the middle of a request. The listener runs while this
    // uploader's monitor is held.
    private synchronized void updateStateAndNotifyListener(
        DocHttpUploader.UploadState uploadState) throws IOException, UploadCancelException {

        // A cancel request counts only when its identifier matches infoIdentifier, ignoring case.
        // shouldCancel() alone is not enough.
        if (cancelIfIdentifierMatched()){
            this.uploadState = UploadState.DOC_CANCELLED;
        }
        else{
            this.uploadState = uploadState;
        }

        if (progressListener != null) {
            progressListener.progressChanged(this);
        }

        if(this.uploadState == UploadState.DOC_CANCELLED) {
            throw new UploadCancelException("Current upload cancelled for identifier: " + infoIdentifier);
        }
    }

    /*
     * Builds the chunk upload URL for the current document.
     */
    private String getChunkURL() throws MbLoginException {

        // The chunksize parameter always carries chunkSize, even for the shorter last block; the
        // real size is the length of the request body. The query ends with an empty chunkdata
        // value, and the bytes travel in the body.
        String url_ = CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH()+"/"+ DOC_SERVLET_PATH +"?"+UPLOAD_CHUNK;
        String formattedUrl = String.format(url_, docInfo.getServer_id(), chunkSize);

        return formattedUrl;
    }

    /**
     * Returns the Asset length from {@link AbstractInputStreamContent#getLength()},
     * calculated only once.
     *
     * @return content's length
     */
    private long getDocContentLength() throws IOException {
        // The first value is cached, so later changes to the content length are not seen.
        if (!isDocContentLengthCalculated) {
            DocContentLength = DocContent.getLength();
            isDocContentLengthCalculated = true;
        }
        return DocContentLength;
    }


    /**
     * Executes the Upload Initiation by posting the metadata, or resumes a previous upload
     *
     * @return the response that should be used for chunk upload.
     */
    private UploadResponseDto executeUploadInitiation()
            throws IOException, UploadJsonResponseException,
            DBInsertUpdateException, UploadCancelException, NetworkErrorException, MbLoginException {

        // With no network, the state becomes NETWORK_NOT_FOUND before INITIATION_STARTED is ever
        // set.
        if (CalvarixApp.getInstance().determineNetworkState() == CalvarixApp.NETWORK_STATE.NONE) {
            updateStateAndNotifyListener(UploadState.NETWORK_NOT_FOUND);
            throw new NetworkErrorException("Network not available");
        }

        updateStateAndNotifyListener(UploadState.INITIATION_STARTED);

        // A server id above 0 means an earlier uploadinit succeeded and its id was stored. The
        // server is asked how far it got instead of starting over.
        if (docInfo.getServer_id() > 0) {
            // we have previously been uploading this doc
            DLog.i(TAGNAME, "server docID present, trying to resume upload...");
            HttpResponse response = executePostRequest(
                new GenericUrl(CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH()+"/"+
                    DOC_SERVLET_PATH),
                String.format(UPLOAD_RESUME, docInfo.getServer_id()).getBytes(),
                UploadState.INITIATION_COMPLETE);

            try {
                String json = response.parseAsString();
                UploadResponseDto responseDto = mapper.readValue(json, UploadResponseDto.class);

                if ( (responseDto != null) && !responseDto.getResult().hasError()) {
                    // document_id must parse as an int, otherwise UploadJsonResponseException is
                    // thrown.
                    if ( !CommonUtil.tryParseInt(responseDto.getResult().document_id) ) {
                        throw new UploadJsonResponseException("UploadResume request returned invalid document_id: "+responseDto.getResult().document_id);
                    }

                    // NOTE: In our JsonResponse Object, the resumeBytesStr is embedded in the '.msg' Property as Bizarre As that might Sound
                    long resumeBytes = Long.parseLong(responseDto.getResult().msg);

                    // InputStreamContent hands back the stream it was built with, so this skip
                    // moves the same stream that upload() later reads chunks from, and the first
                    // block starts at byte resumeBytes. Example: a 600000-byte file where the
                    // server holds 262144 bytes sends bytes 262144 to 524287 next.
                    InputStream fis = DocContent.getInputStream();
                    // When the server already holds the whole file or more, nothing is skipped.
                    // The code falls through to a fresh uploadinit, which starts again from byte
                    // 0.
                    if (resumeBytes < getDocContentLength()) {
                        long bytesSkipped = fis.skip(resumeBytes);
                        DLog.i(TAGNAME, "skipping bytes: "+bytesSkipped);
                        if (bytesSkipped != resumeBytes) {
                            // A skip that moves fewer bytes than the server holds aborts, rather
                            // than sending blocks at the wrong offset.
                            throw new IllegalStateException("there has been an error");
                        }
                        // we're going to try and continue, so skip ahead to where the server is
                        bytesUploaded = resumeBytes;
                        return responseDto;
                    }
                }
                // Otherwise the upload is initiated again below

            } finally {
                response.disconnect();
            }
        }


		// Reached when there is no server id, when the resume call returned an error, or when
		// resumeBytes is not below the content length. flagreplaceexisting=yes is sent with the
		// request.
		DLog.i(TAGNAME, "server docID not present, trying to init upload...");
        HttpResponse response = executePostRequest(
            new GenericUrl(CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH()+"/"+DOC_SERVLET_PATH),
            String.format(UPLOAD_INIT, docInfo.getRoot(), docInfo.getRoot_id(), Uri.encode(docInfo.getUpload_dir_path()),
                Uri.encode(docInfo.getDoc_server_name()), Uri.encode(docInfo.getAsset_summary()), "File", NOT_YET_USED).getBytes(Charset.defaultCharset()),
            UploadState.INITIATION_COMPLETE);

        try {
            String json = response.parseAsString();
            UploadResponseDto responseDto = mapper.readValue(json, UploadResponseDto.class);
            // Stores and persists the new server id before any chunk is sent, so an interrupted
            // upload takes the resume branch on the next attempt.
            updateDocumentInfo(responseDto, false);
            return responseDto;

        } finally {
            response.disconnect();
        }

    }



    private UploadResponseDto executeUploadComplete()
            throws IOException,
            DBInsertUpdateException, UploadCancelException, NetworkErrorException, MbLoginException {

        if (CalvarixApp.getInstance().determineNetworkState() == CalvarixApp.NETWORK_STATE.NONE) {
            updateStateAndNotifyListener(UploadState.NETWORK_NOT_FOUND);
            throw new NetworkErrorException("Network not available");
        }

        HttpResponse response = executePostRequest(
            new GenericUrl(CalvarixApp.getInstance().LOGIN_DIRECTORY.getSERVER_PATH()+"/"+DOC_SERVLET_PATH),
            String.format(UPLOAD_COMPLETE,
                docInfo.getServer_id(),
                NOT_YET_USED,
                NOT_YET_USED,
                docInfo.getRoot(),
                docInfo.getRoot_id(),
                Uri.encode(docInfo.getUpload_dir_path()),
                Uri.encode(docInfo.getDoc_server_name()),
                Uri.encode(docInfo.getAsset_summary()),
                "File",
                docInfo.getAnnotationStatus(),
                docInfo.getDoc_Tag()
            ).getBytes(Charset.defaultCharset()), UploadState.DOC_COMPLETE);

        try {
            String json = response.parseAsString();
            UploadResponseDto responseDto = mapper.readValue(json, UploadResponseDto.class);
            updateDocumentInfo(responseDto, true);
            return responseDto;
        } finally {
            response.disconnect();
        }
    }


    // Sends a form-encoded POST over a fresh connection, without library IO retries and without
    // throwing on error status, so the body can always be parsed. The state changes only after the
    // server has answered.
    private HttpResponse executePostRequest(GenericUrl initiationRequestUrl, final byte[] contentBytes, UploadState uploadStateChange) throws IOException, UploadCancelException {
        AbstractInputStreamContent postContent = new ByteArrayContent("application/x-www-form-urlencoded", contentBytes);
        HttpRequest request = requestFactory.buildPostRequest(initiationRequestUrl, postContent);

        request.getHeaders().set("Connection", "close");
        request.setThrowExceptionOnExecuteError(false);
        request.setIOExceptionHandler(null);
        HttpResponse response = request.execute();
        updateStateAndNotifyListener(uploadStateChange);
        return response;
    }


    /**
     * Response Object returned from DocumentService
     */
    public static class UploadResponseDto {
        private UploadJsonResponse result;

        public UploadJsonResponse getResult() {
            return result;
        }

        public void setResult(UploadJsonResponse result) {
            this.result = result;
        }

        /**
         * Builds a separate error response whose code "error" makes hasError() true. This instance
         * is not modified.
         */
        public UploadResponseDto getErrorResponseDto(String errorMessage, String document_id) {
            UploadResponseDto dto = new UploadResponseDto();
            UploadJsonResponse uploadJsonResponse = new UploadJsonResponse();

            uploadJsonResponse.code = "error";
            uploadJsonResponse.msg = errorMessage;
            uploadJsonResponse.ver = "";
            uploadJsonResponse.document_id = document_id;

            dto.setResult(uploadJsonResponse);
            return dto;
        }


        /**
         * This could be resume Msg like *NNNN*
         */
        public static class UploadJsonResponse {
            /** DocumentService returned Authorization Exception */
            static final String AuthorizationException = "Authorization Exception";
            /** DocumentService returned Login Exception */
            static final String LoginException = "Login Exception";

            /** Service Exception */
            static final String ServiceException = "Service Exception";


            private String code;
            private String msg;
            private String ver;
            private String document_id;

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getDocument_id() {
                return document_id;
            }

            public void setDocument_id(String document_id) {
                this.document_id = document_id;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getVer() {
                return ver;
            }

            public void setVer(String ver) {
                this.ver = ver;
            }

            public boolean hasError() {
                // Any code other than "ok", ignoring case, counts as an error. A null code throws
                // NullPointerException, so every response must carry a code.
                return !code.equalsIgnoreCase("ok");
            }
        }
    }

    private void updateDocumentInfo(final UploadResponseDto uploadDto, boolean uploadCompleteCall)
            throws DBInsertUpdateException {
        // A null response writes nothing to the database.
        if (uploadDto == null) {
            DLog.w(TAGNAME, "warning null uploadDto passed to updateDocumentInfo for db update");
            return;
        }

        UploadResponseDto.UploadJsonResponse result = uploadDto.getResult();
        // document_id must be a decimal integer; null or other text throws NumberFormatException.
        // An id of 0 or less leaves the stored server id unchanged.
        Integer uploadedDocId = Integer.valueOf(result.document_id);
        if (uploadedDocId > 0) {
            docInfo.setServer_id(uploadedDocId);
        }

        // Get any error message
        String errMsg = "";
        if (result.hasError()) {
            errMsg = result.msg;
        }

        DfAndroidDatabase dbHandler = DfAndroidDatabase.getInstance();
        // Update the Doc information to the database, we should save any kind of error message
        // and update/fail on any status value
        ArrayList<DocumentInfo> infos = new ArrayList<>();

        // For PARENT_TAG_MISMATCH the message carries the new tag. Every other document with this
        // document's current tag is moved to the new tag. This document is marked uploaded and
        // unscheduled, and its tries are reset. The lookup below must run before setDoc_Tag,
        // because the old tag selects the documents.
        if (!errMsg.equals("")
            && result.getCode().equalsIgnoreCase("PARENT_TAG_MISMATCH")) {
            DLog.i(TAGNAME, "Parent TAG has changed");
            docInfo.setError_message("");
            // Since we are going to overwrite with new Tag ID , we need to set the flag as uploaded and disable
            // scheduler for this document
            docInfo.setUploaded(true);
            docInfo.setScheduled(false);
            docInfo.setUploadTries(0);
            docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue());
            try {
                for (DocumentInfo info : dbHandler.getAllTaggedDocuments(docInfo.getDoc_Tag())) {
                    // Excludes this document by server id, since it is added to the batch below.
                    if (!docInfo.getServer_id().equals(info.getServer_id())
                    ) {
                        info.setDoc_Tag(errMsg);
                        infos.add(info);
                    }
                }
                // Set the new ID
                docInfo.setDoc_Tag(errMsg);
            } catch (MbLoginException e) {
                // On a login exception the app logs out. Only this document is then written, and
                // it keeps its old tag.
                new Handler(Looper.getMainLooper()).post(() -> CalvarixApp.LOGOUT(CalvarixApp.getInstance().getApplicationContext(), "Sorry, Application was restarted by android, Please login again."));
            }
        } else {
            // setting error message
            docInfo.setError_message(errMsg);
            // Upload completed..
            boolean uploaded = uploadCompleteCall && !uploadDto.getResult().hasError();
            // A document counts as uploaded only after a completion call without error. The init
            // call always stores false.
            docInfo.setUploaded(uploaded);
            // After the completion call, keep the document scheduled only if it failed
            if(uploadCompleteCall) {
                // Only the completion call changes the scheduled flag. After init it keeps its
                // previous value.
                docInfo.setScheduled(!uploaded);
            }

            // A successful init leaves tries and bit flags as they were.
            if (uploaded)  {
                docInfo.setUploadTries(0);
                docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.UPLOADED_FROM_DEVICE.getBitValue());
            } else if (result.hasError()) {
                int uploadTries = docInfo.getUploadTries() + 1;
                docInfo.setUploadTries(uploadTries);
                docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.UPLOADED_FROM_DEVICE_ERROR.getBitValue());
            }
        }

        // This document is always written, last in the same batch as any retagged documents. An
        // empty result from the batch raises DBInsertUpdateException.
        infos.add(docInfo);
        // batch operation of inserting/updating to database
        if (dbHandler.insert_or_update_DocumentInfos(infos).size() == 0) {
            throw new DBInsertUpdateException("Failed to update DocumentInfo id: " + docInfo.get_id());
        }

    }

    /**
     * Sets the next content block on the current request and returns the byte index after it.
     */
    private long setContentAndHeadersOnCurrentRequest(long bytesWritten) throws IOException {
        // Determine block size
        int blockSize = (int) Math.min(chunkSize, (getDocContentLength() - bytesWritten));
        // The block size is the smaller of chunkSize and the bytes left. Example: 600000 bytes
        // with 262144-byte chunks gives blocks of 262144, 262144 and 75712, returning 262144,
        // 524288 and 600000. An empty file gives one 0-byte block, which completes the upload at
        // once.
        DLog.i(TAGNAME, "blockSize: " + blockSize);
        // This check runs only after blockSize is computed. An unknown (negative) length fails
        // here before anything is marked or read.
        if (getDocContentLength() < 0) {
            throw new IOException("Unable to calculate documents content length");
        }

        // Marks the block start with a read limit of the whole block, so the stream can be reset
        // to the block start if the block has to be sent again.
        contentInputStream.mark(blockSize);
        InputStream limitInputStream = new LimitInputStream(contentInputStream, blockSize);
        AbstractInputStreamContent Doccontent = new InputStreamContent(
            DocContent.getType(), limitInputStream).setRetrySupported(true)
            .setLength(blockSize).setCloseInputStream(false);
        currentRequest.setContent(Doccontent);

        // Index of the first byte after this block
        return bytesWritten + Integer.valueOf(blockSize).longValue();
    }



    /**
     * Determines what next byte index to be sent in "Content-Range" header by
     * reading the "Range" header of the previous response.
     * <p>
     * A "Range" header may not be specified if the server has not yet received
     * any bytes; in that case we should start the upload from beginning.
     * </p>
     *
     * @param rangeHeader HTTP header "Range"
     * @return next byte index to be uploaded
     */
    private long getNextByteIndex(String rangeHeader) {
        if (rangeHeader == null) {
            return 0L;
        }
        // Example: "bytes=0-42" gives 43, and a missing header gives 0. A non-numeric end throws
        // NumberFormatException.
        return Long.parseLong(rangeHeader.substring(rangeHeader.indexOf('-') + 1)) + 1;
    }

    // Inner classes: creating one requires an enclosing DocHttpUploader instance.
    public class UploadCancelException extends java.lang.Exception {
        public UploadCancelException(String detailMessage) {
            super(detailMessage);
        }

    }

    public class UploadJsonResponseException extends java.lang.Exception {
        public UploadJsonResponseException() {
            super();
        }

        public UploadJsonResponseException(String detailMessage) {
            super(detailMessage);
        }

        public UploadJsonResponseException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public UploadJsonResponseException(Throwable throwable) {
            super(throwable);
        }
    }

    public class DBInsertUpdateException extends Exception {

        public DBInsertUpdateException(String s) {
            super(s);
        }
    }
}

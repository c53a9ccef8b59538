/*
 * Describes one document or asset file that the app moves between the device and a server, and it
 * can be passed between Android components as a Parcelable. The two static factories build an
 * upload record or a download record from a common prepared base, which stamps timestamps and the
 * current service code. They then set opposite uploaded and downloaded flags, a create type and a
 * bit flag. Name helpers build file and tag names from the current time in milliseconds and the
 * app's device identifier. writeToParcel and the Parcel constructor must handle fields in exactly
 * the same order.
 */
package com.calvarix.dflowslope.android.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.mobile2.exception.MbLoginException;

import java.util.Calendar;

public class DocumentInfo  implements Parcelable {
    /**
     * A value of -1 here and in server_id means no database row or server record has been assigned
     * yet.
     */
    private           Integer   _id                  = -1;
    private           String    asset_url            = "";
    private           Long      created_dts          = 0L;
    private           String    doc_server_name      = "";
    private           String    error_message        = "";
    private           String    root                 = "";
    private           String    root_id              = "";
    private           boolean   scheduled            = false;
    private           Integer   server_id            = -1;
    private           Integer   uploadTries          = 0;
    private           String    asset_summary        = "";
    private           String    asset_type           = "";
    private           String    upload_dir_path      = "";
    private           boolean   uploaded             = false;
    private           String    service_code         = "";
    private           boolean   downloaded           = false;
    private           Long      last_accessed_dts    = 0L;
    private           Integer   bit_flags            = DfAndroidDatabase.BIT_FLAG.NONE.getBitValue();
    /**
     * Holds one CREATE_TYPE value, set by the factories below; it is not combined with other
     * values.
     */
    private           Integer created_for             = CREATE_TYPE.NONE.bitValue;
    private           String  doc_tag                = "";
    private           Integer annotationStatus       = 0;

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel. It delegates to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<DocumentInfo> CREATOR = new Parcelable.Creator<DocumentInfo>() {
        @Override
        public DocumentInfo[] newArray(int size) {
            return new DocumentInfo[size];
        }

        @Override
        public DocumentInfo createFromParcel(Parcel source) {
            return new DocumentInfo(source);
        }
    };

    /**
     * The value of each constant is what gets stored in created_for and written to the parcel.
     */
    public enum CREATE_TYPE {
        NONE(10),
        UPLOAD(11),
        DOWNLOAD(12);

        private final Integer bitValue;

        CREATE_TYPE(Integer _bitValue) {
            this.bitValue = _bitValue;
        }

        public Integer getBitValue() {
            return this.bitValue;
        }
    }

    /**
     * Joins the fields with underscores, for example root "wo", root_id "42", type "jpg" and path
     * "/a" give "wo_42_jpg_/a".
     */
    public static String getUploadIdentifier(DocumentInfo docinfo) {
        return docinfo.getRoot() + "_"+ docinfo.getRoot_id() +"_"+ docinfo.getAsset_type() +"_"+ docinfo.getUpload_dir_path();
    }

    /**
     * Uses the server ID where the upload form uses the directory path, so an unsaved record gives
     * a key ending in "_-1".
     */
    public static String getDownloadIdentifier(DocumentInfo docinfo) {
        return docinfo.getRoot() + "_"+ docinfo.getRoot_id() +"_"+ docinfo.getAsset_type() +"_"+ docinfo.getServer_id() ;
    }

    /**
     * Builds a record whose file starts on the device: it is marked downloaded but not uploaded,
     * and it is flagged for upload. Throws MbLoginException if the prepared base cannot read the
     * current service code.
     */
    public static DocumentInfo getDocForUploadInstance(String root, String root_id, String upload_dir_path, String docType, String asset_url) throws MbLoginException{
        DocumentInfo documentInfo = getPreparedInstance(root,root_id,upload_dir_path, asset_url);
        documentInfo.setAsset_type(docType);
        // The asset type must be set first, because the generated server name uses it as the file
        // extension.
        documentInfo.setDoc_server_name(newUniqueName(documentInfo.getAsset_type()));
        documentInfo.setUploaded(false);
        documentInfo.setCreated_for(CREATE_TYPE.UPLOAD.getBitValue());
        documentInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.TOBE_UPLOADED_FROM_DEVICE.getBitValue());
        documentInfo.setDownloaded(true);
        return documentInfo;
    }

    /**
     * Builds a record that exists on the server but not yet locally: it is marked uploaded but not
     * downloaded, and it is flagged for download. The annotation status and tag are carried over
     * from the caller.
     */
    public static DocumentInfo getDocForDownloadInstance(String root, String root_id, String upload_dir_path, String docType, String asset_url, Integer annotationStatus, String annotatedTag) throws MbLoginException{
        DocumentInfo documentInfo = getPreparedInstance(root,root_id,upload_dir_path, asset_url);
        documentInfo.setAsset_type(docType);
        documentInfo.setDoc_server_name(newUniqueName(documentInfo.getAsset_type()));
        documentInfo.setUploaded(true);
        documentInfo.setDownloaded(false);
        documentInfo.setCreated_for(CREATE_TYPE.DOWNLOAD.getBitValue());
        documentInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.TOBE_DOWNLOADED_FROM_SERVER.getBitValue());
        documentInfo.setAnnotationStatus(annotationStatus);
        documentInfo.setDoc_Tag(annotatedTag);
        return documentInfo;
    }


    /**
     * Returns millis, "_", device ID, "." and the extension, for example 1000, "D" and "jpg" give
     * "1000_D.jpg". Two calls in the same millisecond on one device give the same name.
     */
    public static String newUniqueName( String fileExt){
        return  Calendar.getInstance().getTimeInMillis()+"_"+ CalvarixApp.uniQue_Device_Identifier+"."+fileExt;
    }

    /**
     * The prefix is joined straight to the device ID with no separator, for example 1000, "img",
     * "D" and "png" give "1000__imgD.png".
     */
    public static String newUniqueName(String prefix, String fileExt){
        return  Calendar.getInstance().getTimeInMillis()+ "__"+prefix+
                CalvarixApp.uniQue_Device_Identifier+"."+fileExt;
    }

    /**
     * Same stamp-and-device pattern as the file names, but with no extension.
     */
    public static String newUniqueTagName(){
        return  Calendar.getInstance().getTimeInMillis()+"__"+ CalvarixApp.uniQue_Device_Identifier;
    }

    /**
     * Like the two-argument newUniqueName, but inserts "_annotated" before the extension, for
     * example "1000__imgD_annotated.png".
     */
    public static String newAnnotatedUniqueName(String prefix, String fileExt) {
        return  Calendar.getInstance().getTimeInMillis()+
                            "__"+prefix+
                                    CalvarixApp.uniQue_Device_Identifier+"_annotated."+fileExt;
    }



    /**
     * Shared base for both factories. One timestamp is read once and used for both the created and
     * last-accessed times, so the two start out equal. Both transfer flags are cleared here, and
     * each factory then sets them.
     */
    private static DocumentInfo getPreparedInstance(String root, String root_id, String upload_dir_path, String asset_url) throws MbLoginException {
        DocumentInfo doc = new DocumentInfo();
        long timeinmillis =  Calendar.getInstance().getTimeInMillis();
        doc.setCreated_dts(timeinmillis);
        // The service code comes from the app's current login state; this is the source of the
        // MbLoginException declared by the factories.
        doc.setService_code(CalvarixApp.getInstance().LOGIN_DIRECTORY.getCURRENT_SERVICE_CODE());
        doc.setRoot_id(root_id);
        doc.setRoot(root);
        doc.setUpload_dir_path(upload_dir_path);
        doc.setAsset_url(asset_url);
        doc.setLast_accessed_dts(timeinmillis);
        doc.setUploaded(false);
        doc.setDownloaded(false);
        return doc;
    }

    public   DocumentInfo() {
    }

    /**
     * Reads fields in the same order and with the same types that writeToParcel writes them. Any
     * change to one method must be made to the other, or later fields will be misread. Booleans
     * come back as true only for a byte of 1.
     */
    private DocumentInfo(Parcel source) {
        set_id(source.readInt());
        setServer_id(source.readInt());
        setUploadTries(source.readInt());
        setCreated_dts(source.readLong());
        setUploaded(source.readByte() == 1);
        setScheduled(source.readByte() == 1);
        setAsset_url(source.readString());
        setDoc_server_name(source.readString());
        setError_message(source.readString());
        setRoot(source.readString());
        setRoot_id(source.readString());
        setAsset_summary(source.readString());
        setAsset_type(source.readString());
        setUpload_dir_path(source.readString());
        setService_code(source.readString());
        setDownloaded(source.readByte() == 1);
        setLast_accessed_dts(source.readLong());
        setBit_flags(source.readInt());
        setCreated_for(source.readInt());
        setDoc_Tag(source.readString());
        setAnnotationStatus(source.readInt());
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getAsset_url() {
        return asset_url;
    }

    public void setAsset_url(String asset_url) {
        this.asset_url = asset_url;
    }

    public Long getCreated_dts() {
        return created_dts;
    }

    public void setCreated_dts(Long created_dts) {
        this.created_dts = created_dts;
    }

    public String getDoc_server_name() {
        return doc_server_name;
    }

    public void setDoc_server_name(String doc_server_name) {
        this.doc_server_name = doc_server_name;
    }
    public void setDoc_Tag(String doc_tag){
        this.doc_tag = doc_tag;
    }
    public String getDoc_Tag(){
        return doc_tag;
    }

    public Integer getAnnotationStatus() {
        return annotationStatus;
    }

    public void setAnnotationStatus(Integer annotationStatus) {
        this.annotationStatus = annotationStatus;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    public String getRoot_id() {
        return root_id;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public boolean getScheduled() {
        return scheduled;
    }

    public void setScheduled(boolean scheduled) {
        this.scheduled = scheduled;
    }

    public Integer getServer_id() {
        return server_id;
    }

    public void setServer_id(Integer server_id) {
        this.server_id = server_id;
    }

    public String getAsset_summary() {
        return asset_summary;
    }

    public void setAsset_summary(String asset_summary) {
        this.asset_summary = asset_summary;
    }

    public String getAsset_type() {
        return asset_type;
    }

    public void setAsset_type(String asset_type) {
        this.asset_type = asset_type;
    }

    public String getUpload_dir_path() {
        return upload_dir_path;
    }

    public void setUpload_dir_path(String upload_dir_path) {
        this.upload_dir_path = upload_dir_path;
    }

    public boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getService_code() {
        return service_code;
    }

    public void setService_code(String service_code) {
        this.service_code = service_code;
    }

    public Integer getUploadTries() {
        return uploadTries;
    }

    public void setUploadTries(Integer uploadTries) {
        this.uploadTries = uploadTries;
    }

    public boolean getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public Long getLast_accessed_dts() {
        return last_accessed_dts;
    }

    public void setLast_accessed_dts(Long last_accessed_dts) {
        this.last_accessed_dts = last_accessed_dts;
    }

    public Integer getBit_flags() {
        return bit_flags;
    }

    public void setBit_flags(Integer bit_flags) {
        this.bit_flags = bit_flags;
    }
    /**
     * Stamps the record with the current time in milliseconds.
     */
    public void updateLastAccessedDts(){
        this.setLast_accessed_dts(Calendar.getInstance().getTimeInMillis());
    }

    public Integer getCreated_for() {
        return created_for;
    }

    public void setCreated_for(Integer created_for) {
        this.created_for = created_for;
    }
    /**
     * This field and bulbColor are not written to the parcel, so an unparcelled copy has them
     * reset to false and 0.
     */
    private boolean checkedValue = false;
    private int bulbColor = 0;

    public boolean isCheckedValue() {
        return checkedValue;
    }

    public void setCheckedValue(boolean checkedValue) {
        this.checkedValue = checkedValue;
    }

    public int getBulbColor() {
        return bulbColor;
    }

    public void setBulbColor(int bulbColor) {
        this.bulbColor = bulbColor;
    }


    /**
     * The Integer and Long fields are unboxed by writeInt and writeLong, so they must not be null
     * when this runs; the factories and defaults keep them set. Booleans are written as a byte of
     * 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this._id);
        dest.writeInt(this.server_id);
        dest.writeInt(this.uploadTries);
        dest.writeLong(this.created_dts);
        dest.writeByte((byte) (this.uploaded ? 1 : 0));
        dest.writeByte((byte) (this.scheduled ? 1 : 0));
        dest.writeString(this.asset_url);
        dest.writeString(this.doc_server_name);
        dest.writeString(this.error_message);
        dest.writeString(this.root);
        dest.writeString(this.root_id);
        dest.writeString(this.asset_summary);
        dest.writeString(this.asset_type);
        dest.writeString(this.upload_dir_path);
        dest.writeString(this.service_code);
        dest.writeByte((byte) (this.downloaded ? 1 : 0));
        dest.writeLong(this.last_accessed_dts);
        dest.writeInt(this.bit_flags);
        dest.writeInt(this.created_for);
        dest.writeString(this.doc_tag);
        dest.writeInt(this.annotationStatus);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel, so no content flags are reported.
        return 0;
    }
}

/*
 * Shared constants: SimpleDateFormat patterns for parsing and printing dates and times, an
 * epoch-zero NO_DATE marker, and enums that map state options to stored codes and map document
 * kinds and permissions to bit flags.
 */
package com.calvarix.dflowslope.mobile2;

import java.util.Date;

public class Utility {
    /**
     * 'at' is quoted literal text; hh with a gives 12-hour time with AM/PM, while
     * incomingTimeFormat uses 24-hour HH.
     */
    public static final String correspondenceDateTimeFormat = "MM/dd/yyyy 'at' hh:mm a";
    public static final String dateTimeFormat = "MM/dd/yyyy hh:mm a";
    public static final String incomingTimeFormat = "MM/dd/yyyy HH:mm:ss";
	public static final String isoTimeFormat = "HH:mm:ss";
    public static final String dateFormat = "MM/dd/yyyy";
	public static final String isoDateFormat = "yyyy-MM-dd";
	public static final String isoDateTimeFormat = "yyyy-MM-dd'T'HH:mm";
	public static final String timeFormat = "hh:mm a";
    public static final String gpsLocalDateTime = "yyyy-MM-dd HH:mm";
	/**
	 * The quoted 'Z' is literal text, so this pattern does no UTC conversion; the formatter's own
	 * time zone decides the printed time.
	 */
	public static final String iso8601 = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Epoch-zero date, in line with oldestYear 1970.
     */
    public static final Date NO_DATE = new Date(0);
    public static final Integer oldestYear = 1970;

    /**
     * Pairs a code stored in the database with its display text.
     */
    public enum STATE_OPTIONS{

        //Value in dflowslope database
        OTHER("*1","Other"),
        NOT_APPLICABLE("*2","Not Applicable"),

        ;

        private String dbValue;
        private String outputValue;

        STATE_OPTIONS(String _dbValue, String _outputValue){
            dbValue = _dbValue;
            outputValue = _outputValue;
        }

        /**
         * Matches only on the stored code, exactly and case-sensitively; null or an unknown code
         * returns null. For example, "*2" gives NOT_APPLICABLE.
         */
        public static STATE_OPTIONS fromString(String item){
            if (item == null)
                return null;
            for(STATE_OPTIONS someItem : values()) {
                if (someItem.getDbValue().equals(item))
                    return someItem;
            }
            return null;
        }

        public String getDbValue() {
            return dbValue;
        }

        public String getOutputValue() {
            return outputValue;
        }
    }

    public enum DOCUMENT_TYPE{

        /**
         * Each value is a distinct power of two, so kinds combine into one mask; IMAGE together
         * with PDF is 1|2 = 3.
         */
        IMAGE(1),
        PDF(2),
        RTF(4),
        ;

        private final Integer bitValue;

        DOCUMENT_TYPE(Integer _bitValue){
            bitValue = _bitValue;
        }

        public Integer getBitValue() {
            return bitValue;
        }
    }

    public enum ALLOW_LINKED {

        /**
         * "None" has its own bit, 0x1, so it is a set flag rather than an empty mask.
         */
        ALLOW_NONE(0x1),
        ALLOW_CONTACT_VIEW(0x2),
        ALLOW_BUILDING_VIEW(0x4),
        ALLOW_COMPANY_VIEW(0x8),
        ALLOW_OFFICE_VIEW(0x10),
        ALLOW_PROJECT_VIEW(0x20),
        ALLOW_EVENT_VIEW(0x40),
        ALLOW_CORRESPONDENCE_VIEW(0x80),
        ;

        private final Integer bitValue;

        ALLOW_LINKED(Integer _bitValue){
            bitValue = _bitValue;
        }

        public Integer getBitValue() {
            return bitValue;
        }
    }

    public enum ALLOW {

        /**
         * Single-bit permission flags that are ORed into a mask; VIEW together with EDIT is
         * 0x2|0x4 = 0x6. Bits 0x20 through 0x200 and 0x4000 are left unassigned.
         */
        NONE(0x1),
        VIEW(0x2),
        EDIT(0x4),
        DELETE(0x8),
        CREATE(0x10),
        REVIEW(0x400),
        @Deprecated
        REVIEW_EDIT(0x800),
        REPORT(0x1000),
        DOWNLOAD(0x2000),
        REPORT_EMAIL(0x8000),
        DOWNLOAD_AND_SAVE_ON_SERVER(0x10000),
        DELETE_PARTICIPANT(0x20000),
        DELETE_DOWNLOADED_UPLOADED(0x40000),
        UPLOAD(0x80000),
        ;

        private final Integer bitValue;

        ALLOW(Integer _bitValue){
            bitValue = _bitValue;
        }

        public Integer getBitValue() {
            return bitValue;
        }
    }
}

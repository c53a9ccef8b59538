package com.calvarix.dflowslope.android;

/**
 * This class holds the constants related to the application's keys used for
 * intent extras.
 */
public enum CalvarixApp$Intent$KEYS {
    /**
     * Intent extras are keyed by the label, not the constant name; changing a label breaks extras
     * written with the old one, while renaming a constant does not.
     */
    MbHomepageInfo("MbHomepageInfo"),
    DetailViewID("DetailViewID"),
    ServiceName("ServiceName"),
    TEXT_TO_EDIT("TEXT_TO_EDIT"),
    ACTIVITY_TITLE("ACTIVITY_TITLE"),
    /**
     * Label starts lower-case, unlike the constant name.
     */
    ItemServiceName("itemServiceName"),
    ROOT("ROOT"),
    FOLDER_LIST("FOLDER_LIST"),
    CACHED_ITEM_MAINKEY("CACHED_ITEM_MAINKEY"),
    LOGGED_OUT("LOGGED_OUT"),
    SERVER_PATH("SERVER_PATH"),
    DOC_SERVER_ID("DOC_SERVER_ID"),
    LIBRARY_SELECTED_TEXT("LIBRARY_SELECTED_TEXT"),
    LIBRARY_SELECTED_ID("LIBRARY_SELECTED_ID"),
    LIBRARY_SELECTED_UNIT("LIBRARY_SELECTED_UNIT"),
    SERVER_DOC_ID("SERVER_DOC_ID"),
    DOCUMENT_DOWNLOAD_TYPE("DOCUMENT_DOWNLOAD_TYPE"),
    CAN_DELETE("CAN_DELETE"),
    CAN_UPLOAD("CAN_UPLOAD"),
    FOB_CHANGED("FOB_CHANGED"),
    BUILDINGID("BUILDINGID"),
    TEXT_TO_EDIT_TITLE("TEXT_TO_EDIT_TITLE"),
    BUILDING_NAME("BUILDING_NAME"),
    BUILDING_ADDRESS("BUILDING_ADDRESS"),
    BITMAP_BYTES("BITMAP_BYTES"),
    WO_PROCESS_TYPE("WO_PROCESS_TYPE"),
    WO_PROCESS_FORM("WO_PROCESS_FORM"),
    LABOR_BitPermissions("LABOR_BitPermissions"),
    MATERIAL_BitPermissions("MATERIAL_BitPermissions"),
    MATERIAL_FREEFORM_BitPERMISSIONS("MATERIAL_FREEFORM_BitPERMISSIONS"),
    OTHERCHARGES_BitPermissions("OTHERCHARGES_BitPermissions"),
    WORKNOTES_BitPermissions("WORKNOTES_BitPermissions"),
    FOB_BitPermissions("FOB_BitPermissions"),
    PHOTOUPLOAD_BitPermissions("PHOTOUPLOAD_BitPermissions"),
    PHOTODELETE_BitPermissions("PHOTODELETE_BitPermissions"),
    CHKLIST_BLDG_AREAS_BitPermissions("CHKLIST_BLDG_AREAS_BitPermissions"),
    CHKLIST_AREAS_BitPermissions("CHKLIST_AREAS_BitPermissions"),
    CHKLIST_WO_BitPermissions("CHKLIST_WO_BitPermissions"),
    CHKLIST_PHOTOS_BitPermissions("CHKLIST_PHOTOS_BitPermissions"),
    CHKLIST_REPORT_BitPermissions("CHKLIST_REPORT_BitPermissions"),
    WORKSTATUS_BitPermissions("WORKSTATUS_BitPermissions"),
    /**
     * Label has an underscore the constant name lacks; ROOTID and ROOTNAME below do the same.
     */
    BASEROOT("BASE_ROOT"),
    STEP_NUMBER("STEP_NUMBER"),
    FT_MODE("FT_MODE"),
    AREA_TITLE("AREA_TITLE"),
    AREA_ID("AREA_ID"),
    CHKLIST_MODE("CHKLIST_MODE"),
    CHKLIST_FETCH_METHOD("CHKLIST_FETCH_METHOD"),
    CHKLIST_STRICT_PERMISSION_MODE("CHKLIST_STRICT_PERMISSION_MODE"),
    CALLBACK_NUMBER("CALLBACK_NUMBER"),
    CALLBACK_TYPE("CALLBACK_TYPE"),
    DATE_KEY("DATE_KEY"),
    ROOTID("ROOT_ID"),
    ROOTNAME("ROOT_NAME"),
    FOR_RESULT("FOR_RESULT"),
    REQUEST_TOKEN("REQUEST_TOKEN"),
    NOTIFICATION_ID("NOTIFICATION_ID"),
    ANDROID_NOTIFICATION_ID("ANDROID_NOTIFICATION_ID"),
    MESSAGE("MESSAGE"),
    PAYLOAD_SC("PAYLOAD_SC"),
    DIALOG_TITLE("DIALOG_TITLE"),
    DIALOG_MESSAGE("DIALOG_MESSAGE"),
    DIALOG_OK_MESSAGE("DIALOG_OK_MESSAGE"),
    DIALOG_CANCEL_MESSAGE("DIALOG_CANCEL_MESSAGE"),
    DIALOG_NEUTRAL_MESSAGE("DIALOG_NEUTRAL_MESSAGE"),
    WO_DIVISION_ID("WO_DIVISION_ID"),
    CLASS_PATH("CLASS_PATH"),
    ACTION_OR_SOURCE("ACTION_OR_SOURCE"),
    FAILED_ATTEMPTS("FAILED_ATTEMPTS"),
    PROCESS_NOTES_STATUS_DATA_CHANGED("PROCESS_NOTES_STATUS_DATA_CHANGED"),
    SELECTED_PARENT_TAG("SELECTED_PARENT_TAG"),
    IMAGE_URI("IMAGE_URI"),
    DOC_INFO("DOC_INFO"),
    NAV_HOST_FRAGMENT("NAV_HOST_FRAGMENT"),
    NAV_HOST_DO_FINISH("NAV_HOST_DO_FINISH"),
    NAV_HOST_ROOT_OBJECT("NAV_HOST_ROOT_OBJECT"),
    NAV_HOST_FOR_LABOR_CONTEXT("NAV_HOST_FOR_LABOR_CONTEXT")
    ;

    private final String label;

    CalvarixApp$Intent$KEYS(String _label) {
        this.label = _label;
    }

    /**
     * Returns the label, so string concatenation yields the extra key.
     */
    public String toString() {
        return label;
    }

    public String getLabel() {
        return label;
    }
}

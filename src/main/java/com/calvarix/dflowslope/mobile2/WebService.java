/*
 * Defines named identifiers for operations, each held as a "service.method" string, grouped into
 * one nested enum per service prefix. Every nested enum has the same shape: each constant stores
 * its string in a final label, toString returns that label, and a static fromString does the
 * reverse lookup by scanning the constants for a case-insensitive label match. The enums share no
 * state and need no call order, so any constant can be turned into its operation string and back
 * at any time.
 */
package com.calvarix.dflowslope.mobile2;

/**
 * Only a container for the nested enums; it declares no fields or methods of its own, so callers
 * reach constants as WebService.WORKORDER.RETRIEVE and so on.
 */
public class WebService{

    /**
     * Every label here begins with "mbWorkOrderService.", so the part after the dot is the only
     * thing that tells the constants apart; a new constant with a label equal to an existing one,
     * ignoring case, would never be returned by fromString, because the earlier one matches first.
     */
    public enum WORKORDER {
        QUICK_FIND("mbWorkOrderService.quickFind")
        , SEARCH("mbWorkOrderService.query")
        , RETRIEVE("mbWorkOrderService.retrieve")
        , FOLDER_LIST("mbWorkOrderService.retrieveFolders")
        , OC_FETCH("mbWorkOrderService.fetchOtherChargesByworkOrderId")
        , OC_SEARCH("mbWorkOrderService.queryOtherCharges")
        , OC_ADDALL("mbWorkOrderService.createOtherChargeAll")
        , OC_UPDATEALL("mbWorkOrderService.updateOtherChargeAll")
        , OC_DELETEALL("mbWorkOrderService.deleteOtherChargeAll")
        , MATERIAL_FETCH("mbWorkOrderService.fetchProductsByworkOrderId")
        , MATERIAL_ADDALL("mbWorkOrderService.createWorkOrderMaterialAll")
        , MATERIAL_UPDATEALL("mbWorkOrderService.updateWorkOrderMaterialAll")
        , MATERIAL_DELETEALL("mbWorkOrderService.deleteWorkOrderMaterialAll")
        , WORKNOTES_FETCH("mbWorkOrderService.getWorkNotes")
        , WORKSTATUS_FETCH("mbWorkOrderService.getWorkStatus")
        , WORKNOTES_UPDATE("mbWorkOrderService.updateWorkNotes")
        , WORKSTATUS_UPDATE("mbWorkOrderService.updateWorkStatus")
        , AUTHORIZATION_FETCH("mbWorkOrderService.retriveReportInfo")
        , TYPE_LIST("mbWorkOrderService.getAllWorkOrderOptionsList")
        , MY_WORKORDERS_COUNT("mbWorkOrderService.getMyGroupedWorkOrderCountsByWorkDateAndForeman")
        , MY_WORKORDERS("mbWorkOrderService.queryShowMyWorkOrdersByDate")
        , MY_WORKORDERS_PAST("mbWorkOrderService.queryShowMyWorkOrdersByDateRange")
        , GENERATE_CHECKLIST_REPORT("mbWorkOrderService.generateChecklistReport")
        , AREACHECKLIST_FETCH("mbWorkOrderService.retrieveWOAreasCheckList")
        , BLDG_AREACHECKLIST_FETCH("mbWorkOrderService.retrieveCheckListBldgAreas")
        , BLDG_AREACHECKLIST_UPDATE("mbWorkOrderService.createWoAreas")
        , GENERATE_EMAIL("mbWorkOrderService.generateAutomatedWoCreateEmail")
        ;

        /**
         * Set once per constant when the enum initializes and final afterwards, so toString gives
         * the same string for the life of the program; for example RETRIEVE always yields
         * "mbWorkOrderService.retrieve".
         */
        private final String label;
        /**
         * Enum constructors can only run during constant creation, so the set of labels is fixed
         * by the list above and cannot grow at run time.
         */
        private WORKORDER(String _label) {
            label = _label;
        }

        /**
         * Reverse lookup from an operation string to its constant: it compares against toString,
         * which is the label, not the constant name. So fromString("MBWORKORDERSERVICE.RETRIEVE")
         * returns RETRIEVE, while fromString("RETRIEVE") returns null. A null argument matches
         * nothing, because equalsIgnoreCase(null) is false, and also ends in null.
         */
        public static WORKORDER fromString(String value) {
            // values() returns the constants in declaration order, so the first matching constant
            // wins; the scan is linear in the number of constants.
            for(WORKORDER workorder : values()){
                if(workorder.toString().equalsIgnoreCase(value)){
                    return workorder;
                }
            }
            // Null, not an exception, signals "no such operation", so callers must check the
            // result before using it; Enum.valueOf, by contrast, matches constant names and throws
            // IllegalArgumentException when nothing matches.
            return null;
        }

        /**
         * Overriding toString means string concatenation and String.valueOf yield the label, while
         * name() still yields the constant identifier; code that needs the identifier, such as
         * Enum.valueOf, must use name().
         */
        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Labels all use the "mbUserSessionService." prefix; fromString("mbusersessionservice.login")
     * returns LOGIN because matching ignores case.
     */
    public enum USERSESSION {
        GENERATE_API_TOKEN("mbUserSessionService.generateApiToken")
        , LOGIN("mbUserSessionService.login")
        , LOGOUT("mbUserSessionService.logout");

        private final String label;
        private USERSESSION(String _label) {
            label = _label;
        }

        /**
         * Same scan as the other enums; fromString("LOGIN") returns null since only labels are
         * compared.
         */
        public static USERSESSION fromString(String value) {
            for(USERSESSION usersession : values()){
                if(usersession.toString().equalsIgnoreCase(value)){
                    return usersession;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Three operations under "mbUserCrewService."; CREATE and DELETE here are distinct from
     * equally named constants in other enums, since each fromString searches only its own enum.
     */
    public enum USERCREW {
        RETRIEVE_CREW("mbUserCrewService.retrieveCrew")
        , CREATE("mbUserCrewService.create")
        , DELETE("mbUserCrewService.delete")
        ;

        private final String label;
        private USERCREW(String _label) {
            label = _label;
        }

        public static USERCREW fromString(String value) {
            for(USERCREW usercrew : values()){
                if(usercrew.toString().equalsIgnoreCase(value)){
                    return usercrew;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Single constant, so fromString returns QUERY for "mbUserService.query" in any letter case
     * and null for every other input.
     */
    public enum USER {
        QUERY("mbUserService.query")
        ;

        private final String label;
        private USER(String _label) {
            label = _label;
        }

        public static USER fromString(String value) {
            for(USER user : values()){
                if(user.toString().equalsIgnoreCase(value)){
                    return user;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Labels under "mbTimeCardService."; the constant name need not mirror the method part, for
     * example FETCH_CREATE_LABOR_OPTIONS maps to "mbTimeCardService.fetchLaborCreateOptions".
     */
    public enum TIMECARD {
        FETCH_CREATE_LABOR_OPTIONS("mbTimeCardService.fetchLaborCreateOptions")
        , FETCH_EDIT_LABOR_FORM("mbTimeCardService.fetchEditLaborForm")
        , FETCH_TIME_CARD_CREATE_FORM_V2("mbTimeCardService.fetchTimeCardCreateFormV2")
        , QUERY_PUNCH_CLOCK("mbTimeCardService.queryPunchClock")
        , QUERY_TIME_CARDS("mbTimeCardService.queryTimeCards")
        , QUERY_WO_LABOR("mbTimeCardService.queryWOLabor")
        , BULK_CREATE_TIME_CARD("mbTimeCardService.bulkCreateTimeCard")
        , CREATE_TIME_CARD("mbTimeCardService.createTimeCard")
        , CREATE_LABOR("mbTimeCardService.createLabor")
        , EDIT_LABOR("mbTimeCardService.editLabor")
        , EDIT_LABOR_COMMENTS("mbTimeCardService.editLaborComments")
        , EDIT_TIME_CARD("mbTimeCardService.editTimeCard")
        , RETRIEVE_ACTIVE_TIME_CARD("mbTimeCardService.retrieveActiveTimeCard")
        , DELETE_LABOR("mbTimeCardService.deleteLabor")
        ;

        private final String label;
        private TIMECARD(String _label) {
            label = _label;
        }

        /**
         * With fourteen constants the scan checks at most fourteen labels;
         * fromString("mbTimeCardService.createLabor") stops at CREATE_LABOR, the ninth.
         */
        public static TIMECARD fromString(String value) {
            for(TIMECARD timecard : values()){
                if(timecard.toString().equalsIgnoreCase(value)){
                    return timecard;
                }
            }
            return null;
        }

        /**
         * String.valueOf(TIMECARD.CREATE_LABOR) gives "mbTimeCardService.createLabor", while
         * TIMECARD.CREATE_LABOR.name() gives "CREATE_LABOR".
         */
        @Override
        public String toString() {
            return label;
        }
    }
            
    /**
     * Only SYNC exists, so any string other than its label, ignoring case, yields null from
     * fromString.
     */
    public enum REMINDER {

        SYNC("mbReminderService.retrieveUserReminders")
        ;

        private final String label;

        private REMINDER(String _label) {
            label = _label;
        }

        public static REMINDER fromString(String value) {
            for (REMINDER reminder : values()) {
                if (reminder.toString().equalsIgnoreCase(value)) {
                    return reminder;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * The labels here share method names with FIELDREPORT, such as fieldReportQuickFind and
     * generateFieldReportReport, but carry the "mbProjectService." prefix, so
     * PROJECT.fromString("mbFieldReportService.fieldReportQuickFind") returns null.
     */
    public enum PROJECT {
        QUICK_FIND("mbProjectService.quickFind")
        , SEARCH("mbProjectService.query")
        , RETRIEVE("mbProjectService.retrieveForm")
        , FOLDER_LIST("mbProjectService.retrieveFolders")
        , UPDATE("mbProjectService.update")
        , FR_QUICK_FIND("mbProjectService.fieldReportQuickFind")
        , GENERATE_FIELD_REPORT_REPORT("mbProjectService.generateFieldReportReport")
        , FR_ITEM_FOLDER_LIST("mbProjectService.retrieveFieldReportItemFolders")
        ;

        private final String label;

        private PROJECT(String _label) {
            label = _label;
        }

        /**
         * Matches the whole label including the prefix; a bare method name such as "quickFind"
         * finds no constant.
         */
        public static PROJECT fromString(String value) {
            for (PROJECT project : values()) {
                if (project.toString().equalsIgnoreCase(value)) {
                    return project;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * FETCH_PRODUCTS_BY_PROFILE_ID maps to "mbProductService.fetchProductsByGroupId"; lookups go
     * by that label, not by the wording of the constant name.
     */
    public enum PRODUCT {
        SEARCH("mbProductService.queryProducts")
        , PROFILE_SEARCH("mbProductService.queryProductProfiles")
        , FETCH_PRODUCTS_BY_PROFILE_ID("mbProductService.fetchProductsByGroupId")
        ;

        private final String label;
        private PRODUCT(String _label) {
            label = _label;
        }

        public static PRODUCT fromString(String value) {
            for(PRODUCT product : values()){
                if(product.toString().equalsIgnoreCase(value)){
                    return product;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Two constants under "mbOfficeService."; fromString returns FETCH_COMPANY_OFFICES only for
     * its exact label apart from letter case.
     */
    public enum OFFICE {
        RETRIEVE("mbOfficeService.retrieve")
        , FETCH_COMPANY_OFFICES("mbOfficeService.fetchCompanyOffices")
        ;

        private final String label;
        private OFFICE(String _label) {
            label = _label;
        }

        public static OFFICE fromString(String value) {
            for(OFFICE office : values()){
                if(office.toString().equalsIgnoreCase(value)){
                    return office;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * One constant whose label uses the "mbLockAndKeyService." prefix, so that prefix, not "LOCK",
     * is what fromString must receive.
     */
    public enum LOCK {
        RETRIEVE_ALL("mbLockAndKeyService.retrieveAllLocks")
        ;

        private final String label;
        private LOCK(String _label) {
            label = _label;
        }

        public static LOCK fromString(String value) {
            for(LOCK lock : values()){
                if(lock.toString().equalsIgnoreCase(value)){
                    return lock;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * One constant; fromString("mbListService.retrieveListWithSublists") returns
     * RETRIEVE_LISTS_WITH_SUBLIST and anything else returns null.
     */
    public enum LIST {
        RETRIEVE_LISTS_WITH_SUBLIST("mbListService.retrieveListWithSublists")
        ;

        private final String label;
        private LIST(String _label) {
            label = _label;
        }

        public static LIST fromString(String value) {
            for(LIST list : values()){
                if(list.toString().equalsIgnoreCase(value)){
                    return list;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * One constant under "mbLibraryService."; the loop body matches the other enums, only spacing
     * differs.
     */
    public enum LIBRARY {

        SEARCH("mbLibraryService.query")
        ;

        private final String label;

        private LIBRARY(String _label) {
            label = _label;
        }

        public static LIBRARY fromString(String value) {
            for (LIBRARY library : values()) {
                if (library.toString().equalsIgnoreCase(value)) {
                    return library;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Two constants under "mbGroupService."; QUICK_FIND here is distinct from the QUICK_FIND
     * constants in other enums because each enum is its own type.
     */
    public enum GROUP {
        QUICK_FIND("mbGroupService.quickFind")
        , FETCH_MEMBERS("mbGroupService.fetchGroupMembersByGroupId")
        ;

        private final String label;
        private GROUP(String _label) {
            label = _label;
        }

        public static GROUP fromString(String value) {
            for(GROUP group : values()){
                if(group.toString().equalsIgnoreCase(value)){
                    return group;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * One constant; GEOLOCATION.fromString returns SAVE only for "mbGeoLocationService.save" in
     * any letter case.
     */
    public enum GEOLOCATION {
        SAVE("mbGeoLocationService.save")
        ;

        private final String label;

        private GEOLOCATION(String _label) {
            label = _label;
        }

        public static GEOLOCATION fromString(String value) {
            for (GEOLOCATION geolocation : values()) {
                if (geolocation.toString().equalsIgnoreCase(value)) {
                    return geolocation;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Two constants whose labels differ only after the dot, so a lookup must give the full
     * "mbGCMService." prefix plus method part.
     */
    public enum GCM {
        REGISTER("mbGCMService.registerDevice")
        , DEREGISTER("mbGCMService.deRegisterDevice")
        ;
        private final String label;

        private GCM(String _label) {
            label = _label;
        }

        public static GCM fromString(String value) {
            for (GCM gcm : values()) {
                if (gcm.toString().equalsIgnoreCase(value)) {
                    return gcm;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Shares method names with PROJECT but uses the "mbFieldReportService." prefix; FOLDER_LIST
     * here maps to retrieveFieldReportItemFolders, which PROJECT calls FR_ITEM_FOLDER_LIST under
     * its own prefix.
     */
    public enum FIELDREPORT {
        FOLDER_LIST("mbFieldReportService.retrieveFieldReportItemFolders")
        , GENERATE_FIELD_REPORT_REPORT("mbFieldReportService.generateFieldReportReport")
        , FR_QUICK_FIND("mbFieldReportService.fieldReportQuickFind")
        ;
        private final String label;
        private FIELDREPORT(String _label) {
            label = _label;
        }

        public static FIELDREPORT fromString(String value) {
            for(FIELDREPORT fieldreport : values()){
                if(fieldreport.toString().equalsIgnoreCase(value)){
                    return fieldreport;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Ten constants under "mbEventService."; RETRIEVE_CREATEFORM and RETRIEVE_CREATEFORM_WITH_ROOT
     * have different labels, so fromString tells them apart even though one label starts with the
     * other.
     */
    public enum EVENT {
        FOLDER_LIST("mbEventService.retrieveFolders")
        , RETRIEVE_USER_DAYS_WITH_EVENTS("mbEventService.queryEventDays")
        , RETRIEVE("mbEventService.retrieve")
        , RETRIEVE_EVENT_TYPE("mbEventService.retriveEventTypeListItems")
        , UPDATE("mbEventService.update")
        , RETRIEVE_CREATEFORM("mbEventService.createEmptyCreateForm")
        , RETRIEVE_CREATEFORM_WITH_ROOT("mbEventService.createEmptyCreateFormWithRoot")
        , QUERY_EVENTS("mbEventService.queryEvents")
        , QUERY_EVENT_DATES("mbEventService.queryEventDates")
        , CREATE("mbEventService.create")
        ;
        private final String label;
        private EVENT(String _label) {
            label = _label;
        }

        /**
         * Compares whole strings with equalsIgnoreCase, not prefixes, so
         * "mbEventService.createEmptyCreateForm" returns RETRIEVE_CREATEFORM and never the
         * WITH_ROOT constant.
         */
        public static EVENT fromString(String value) {
            for(EVENT event : values()){
                if(event.toString().equalsIgnoreCase(value)){
                    return event;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Two constants under "mbEmployeeService."; SEARCH_EMPLOYEES maps to queryAcEmployeeTable, and
     * only that label finds it.
     */
    public enum EMPLOYEE {
        QUICK_FIND("mbEmployeeService.quickFind")
        , SEARCH_EMPLOYEES("mbEmployeeService.queryAcEmployeeTable")
        ;
        private final String label;
        private EMPLOYEE(String _label) {
            label = _label;
        }

        public static EMPLOYEE fromString(String value) {
            for(EMPLOYEE employee : values()){
                if(employee.toString().equalsIgnoreCase(value)){
                    return employee;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
        
    /**
     * Four constants under "mbDocumentService."; the constant names start with DOCUMENT_ or SITE_
     * but the labels do not, so lookups use the labels.
     */
    public enum DOCUMENT {
        DOCUMENT_SUMMARY_UPDATE("mbDocumentService.updateDescription")
        , DOCUMENT_DELETE("mbDocumentService.delete")
        , DOCUMENT_ITEM_DOCINFO_FETCH("mbDocumentService.retrieveDownloadItemDocInfosByType")
        , SITE_TAG_FOLDER_LIST("mbDocumentService.retrieveFolders")
        ;
        private final String label;
        private DOCUMENT(String _label) {
            label = _label;
        }

        public static DOCUMENT fromString(String value) {
            for(DOCUMENT document : values()){
                if(document.toString().equalsIgnoreCase(value)){
                    return document;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Two constants under "mbDivisionService."; fromString gives null for anything that is not one
     * of the two labels, ignoring case.
     */
    public enum DIVISION {
        FETCH_PERMISSION_DIVISIONS("mbDivisionService.fetchPermissionDivisions")
        , FETCH_TIME_CARD_PERMISSIONS("mbDivisionService.fetchTimeCardPermissions")
        ;
        private final String label;
        private DIVISION(String _label) {
            label = _label;
        }

        public static DIVISION fromString(String value) {
            for(DIVISION division : values()){
                if(division.toString().equalsIgnoreCase(value)){
                    return division;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * FETCH_FUP_CREATE_FORM and NEW_FUP_FORMS carry the same label,
     * "mbCorrespondenceService.newFollowUpForms", so both produce the same toString result.
     */
    public enum CORRESPONDENCE {
        CLOSE_FOLLOW_UPS("mbCorrespondenceService.closeFollowUps")
        , CREATE("mbCorrespondenceService.create")
        , CREATE_FOLLOW_UP("mbCorrespondenceService.createFollowUp")
        , EDIT("mbCorrespondenceService.edit")
        , EDIT_FOLLOW_UP("mbCorrespondenceService.editFollowUp")
        , FETCH_CREATE_FORM("mbCorrespondenceService.createForm")
        , FETCH_EDIT_FORM("mbCorrespondenceService.editForm")
        , FETCH_FUP_CREATE_FORM("mbCorrespondenceService.newFollowUpForms")
        , FETCH_FUP_EDIT_FORM("mbCorrespondenceService.editFollowUpForm")
        , NEW_FUP_FORMS("mbCorrespondenceService.newFollowUpForms")
        , SEARCH_FOLLOW_UPS("mbCorrespondenceService.queryFollowUps")
        , SEARCH("mbCorrespondenceService.query")
        , RETRIEVE("mbCorrespondenceService.retrieve")
        , RETRIEVE_AUTH_ROLES("mbCorrespondenceService.retrieveAuthRoles")
        ;
        private final String label;
        private CORRESPONDENCE(String _label) {
            label = _label;
        }

        /**
         * With a label held by two constants, the declaration-order scan returns
         * FETCH_FUP_CREATE_FORM for "mbCorrespondenceService.newFollowUpForms", so NEW_FUP_FORMS
         * is never a result of this method.
         */
        public static CORRESPONDENCE fromString(String value) {
            for(CORRESPONDENCE correspondence : values()){
                if(correspondence.toString().equalsIgnoreCase(value)){
                    return correspondence;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Seven constants under "mbContactService."; CREATE and CREATE_WITH_DUPLICATES have separate
     * labels, so each string maps to one constant.
     */
    public enum CONTACT {
        CREATE("mbContactService.create")
        , CREATE_FORM("mbContactService.createForm")
        , EDIT("mbContactService.edit")
        , EDIT_FORM("mbContactService.editForm")
        , CREATE_WITH_DUPLICATES("mbContactService.createWithDuplicates")
        , QUICK_FIND("mbContactService.quickFind")
        , RETRIEVE("mbContactService.retrieveInfo")
        ;
        private final String label;
        private CONTACT(String _label) {
            label = _label;
        }

        public static CONTACT fromString(String value) {
            for(CONTACT contact : values()){
                if(contact.toString().equalsIgnoreCase(value)){
                    return contact;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Two constants under "mbCompanyService."; RETRIEVE maps to retrieveInfo, so
     * fromString("mbCompanyService.retrieve") returns null.
     */
    public enum COMPANY {
        QUICK_FIND("mbCompanyService.quickFind")
        , RETRIEVE("mbCompanyService.retrieveInfo")
        ;
        private final String label;
        private COMPANY(String _label) {
            label = _label;
        }

        public static COMPANY fromString(String value) {
            for(COMPANY company : values()){
                if(company.toString().equalsIgnoreCase(value)){
                    return company;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Three constants under "mbChecklistService."; CHECKLIST_FETCH maps to plain "retrieve",
     * distinct from WORKORDER's checklist labels because each enum searches only itself.
     */
    public enum CHECKLIST {
        CHECKLIST_FETCH("mbChecklistService.retrieve")
        , CHECKLIST_ITEM_UPDATE("mbChecklistService.editItem")
        , FOLDER_LIST("mbChecklistService.retrieveChecklistFolders")
        ;
        private final String label;
        private CHECKLIST(String _label) {
            label = _label;
        }

        public static CHECKLIST fromString(String value) {
            for(CHECKLIST checklist : values()){
                if(checklist.toString().equalsIgnoreCase(value)){
                    return checklist;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * All labels use "mbBuildingService.", the same prefix as AREA, but each enum searches only
     * its own constants, so BUILDING.fromString("mbBuildingService.getArea") returns null even
     * though AREA holds that label.
     */
    public enum BUILDING {
        CREATE_FORM("mbBuildingService.createForm")
        , CREATE("mbBuildingService.create")
        , EDIT_FORM("mbBuildingService.editForm")
        , EDIT("mbBuildingService.edit")
        , SEARCH("mbBuildingService.quickFind")
        , RETRIEVE("mbBuildingService.retrieveInfo")
        , RETRIEVE_AREAS("mbBuildingService.getAreas")
        , PROJECTS_COUNT("mbBuildingService.getGroupedProjectCounts")
        , PROJECTS("mbBuildingService.queryProjByBuildingId")
        , WORKORDERS_COUNT("mbBuildingService.getGoupedWorkOrderCounts")
        , WORKORDERS("mbBuildingService.queryWOByBuildingId")
        , FOLDER_LIST("mbBuildingService.retrieveFolders")
        , FETCH_STATES("mbBuildingService.fetchStates")
        ;
        private final String label;
        private BUILDING(String _label) {
            label = _label;
        }

        /**
         * SEARCH maps to "mbBuildingService.quickFind", so
         * fromString("mbBuildingService.quickFind") returns SEARCH; no BUILDING constant is named
         * QUICK_FIND.
         */
        public static BUILDING fromString(String value) {
            for(BUILDING building : values()){
                if(building.toString().equalsIgnoreCase(value)){
                    return building;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }
    
    /**
     * Labels use the "mbBuildingService." prefix rather than one of their own, so the enum type,
     * not the prefix, decides which constants a lookup can return.
     */
    public enum AREA {
        RETRIEVE_AREA("mbBuildingService.getArea")
        , TYPE_LIST("mbBuildingService.getAreaInfoListTypeItems")
        , UPDATE_AREA("mbBuildingService.updateAreaInfo")
        , CREATE_AREA("mbBuildingService.createAreaInfo")
        , AREAS_FOLDER_LIST("mbBuildingService.retrieveBuildingAreaFolders")
        ;
        private final String label;
        private AREA(String _label) {
            label = _label;
        }

        /**
         * Returns RETRIEVE_AREA for "mbBuildingService.getArea", while the similar
         * "mbBuildingService.getAreas" belongs to BUILDING.RETRIEVE_AREAS and yields null here.
         */
        public static AREA fromString(String value) {
            for(AREA area : values()){
                if(area.toString().equalsIgnoreCase(value)){
                    return area;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }
    }


}

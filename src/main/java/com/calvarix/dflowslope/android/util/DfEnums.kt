package com.calvarix.dflowslope.android.util

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R

class DfEnums{

    // This enum is used for tracking the various statuses that determine the outcome of communication between the server and the application
    enum class NetworkStatus {
        FORM_ERROR, SUCCESS, ERROR, LOGGED_OUT, AUTH_ERROR
        // form error for UI
        // Success for UI
        // Error for failed network call
        // AUTH_ERROR for network call with an invalid token
        // LOGGED_OUT for unauthenticated state, what the auth Fragment should hopefully be set to
    }

    enum class RelationshipRoot {
        COMPANY, CONTACT, USER, EMPLOYEE, EQUIPMENT
    }

    enum class MobilePermissionType {
        //User maintenance - employee maintenance - time card
        EMPLOYEE_SEARCH,
        CREW_SELECT,
        TIME_CARD_VIEW,

        //Project maintenance
        PRJ_LABOR_CREATE,
        PRJ_LABOR_EDIT,
        PRJ_LABOR_DELETE,
        PRJ_SEARCH,
        PRJ_VIEW,
        PRJ_EDIT,
        PRJ_PHOTO_DELETE,
        PRJ_PHOTO_DOWNLOAD,
        PRJ_RUNNING_NOTES,
        PRJ_UPLOAD,

        // WO
        WO_FT_LABOR_CREATE,
        WO_FT_LABOR_EDIT,

        //Work Orders - search (return WO Types you have permission for)
        WO_VIEW,
        WO_CREATE;
    }

    enum class MobileUserRole {
        AREA_VIEW,
        BLDG_VIEW,
        COMPANY_VIEW,
        CONTACT_VIEW,
        CORRESPONDENCE_CREATE,
        CORRESPONDENCE_EDIT,
        CORRESPONDENCE_VIEW,
        CORRESPONDENCE_UPLOAD,
        CORRESPONDENCE_PHOTO_DOWNLOAD,
        CORRESPONDENCE_PHOTO_DELETE,
        DELETE_DOCUMENT,
        EVENT_VIEW,
        SITE_TAG,
        SITE_TAG_RELOCATE,
        SITE_TAG_CREATE_EDIT,
        SITE_TAG_DELETE,
        SITE_TAG_PHOTO_UPLOAD,
        SITE_TAG_PHOTO_DOWNLOAD,
        SITE_TAG_PHOTO_DELETE,
        FIELD_REPORT_VIEW,
        FIELD_REPORT_CREATE_EDIT,
        FIELD_REPORT_PHOTO_UPLOAD,
        FIELD_REPORT_PHOTO_DOWNLOAD,
        FIELD_REPORT_PHOTO_DELETE,
        FIELD_REPORT_GENERATE,
        FIELD_REPORT_GENERATE_SAVE_TO_DF,
        FIELD_REPORT_EMAIL_REPORT
    }

    @Suppress("unused")
    enum class WorkOrderStatus {
        REPORTED, SCHEDULED, IN_PROGRESS, COMPLETED, ON_HOLD, CANCELED, ESTIMATE_REQUESTED, ESTIMATE_COMPLETED, BUDGETED_PROPOSED, EXTENDED_BUDGET, DECLINED
    }

    enum class WorkOrderProcessType {
        FIELD_TICKET, CHECKLIST
    }

    enum class FieldReportQuestionType{
        TEXT, YES_NO_NA, SELECT, MULTI
    }


    /**
     * Each label is read from CalvarixApp resources once, when the enum is first used. The app
     * instance must exist by then, and labels keep the text from that moment.
     */
    enum class SearchableRoot(val label: String) {
        BUILDING(CalvarixApp.getInstance().resources.getString(R.string.label_building)),
        COMPANY(CalvarixApp.getInstance().resources.getString(R.string.title_activity_company_detail)),
        CONTACT(CalvarixApp.getInstance().resources.getString(R.string.title_activity_contact_detail)),
        EMPLOYEE(CalvarixApp.getInstance().resources.getString(R.string.label_employee)),
        LIBRARY(CalvarixApp.getInstance().resources.getString(R.string.label_library)),
        PROJECT(CalvarixApp.getInstance().resources.getString(R.string.title_activity_project_detail)),
        FIELD_REPORT(CalvarixApp.getInstance().resources.getString(R.string.label_field_report)),
        USER(CalvarixApp.getInstance().resources.getString(R.string.label_user)),
        WORK_ORDER(CalvarixApp.getInstance().resources.getString(R.string.label_work_order));

        companion object {
            /**
             * Labels come back in declaration order.
             */
            fun getLabels(): List<String> {
                return values().map { it.label }
            }
            /**
             * Scans in declaration order and returns the first constant with an equal label, or
             * null when none matches. If two labels resolve to the same text, the earlier constant
             * always wins.
             */
            fun getEnumFromLabel(enumLabel: String) : SearchableRoot? {
                values().forEach {
                    if (it.label == enumLabel) {
                        return it
                    }
                }
                return null
            }
        }
    }

    class Intent {
        enum class Keys {
            ALARM_INTENT,
            END_DATE,
            REMINDER_OPERATION,
            START_DATE,
            TRIGGER_LIST,
            CURRENT_ALARM,
            ADDITIONAL_ARGS
        }
        class Values {
            /**
             * These constants are lowercase, so their name() strings are lowercase too.
             */
            enum class ReminderOperation {
                schedule,
                remove
            }
        }
    }
}

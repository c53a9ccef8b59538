/*
 * Holds the data for one reminder tied to an event: its start and end as strings, a time zone
 * name, a service code and a list of integer triggers. Info is a plain bean with getters and
 * setters and does no checking.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import java.util.ArrayList;

public class MbReminder {
    public static class Info {

        private static final long serialVersionUID = 1L;

        private Integer id;
        private Integer eventId;
        /**
         * Start and end are kept as text; nothing here parses them or checks that start comes
         * before end.
         */
        private String startDateUtcStr;
        private String endDateUtcStr;
        private String timeZone;
        private String serviceCode;
        /**
         * triggerList starts empty, not null. setTriggerList swaps in the caller's own list, so
         * later changes to that list show through getTriggerList.
         */
        private ArrayList<Integer> triggerList = new ArrayList<Integer>();

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getEventId() {
            return eventId;
        }

        public void setEventId(Integer eventId) {
            this.eventId = eventId;
        }

        public String getStartDateUtcStr() {
            return startDateUtcStr;
        }

        public void setStartDateUtcStr(String startDateUtcStr) {
            this.startDateUtcStr = startDateUtcStr;
        }

        public String getEndDateUtcStr() {
            return endDateUtcStr;
        }

        public void setEndDateUtcStr(String endDateUtcStr) {
            this.endDateUtcStr = endDateUtcStr;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public ArrayList<Integer> getTriggerList() {
            return triggerList;
        }

        public void setTriggerList(ArrayList<Integer> triggerList) {
            this.triggerList = triggerList;
        }
    }

}

/*
 * Collects the values a homepage needs in one bean: sign-in state, which modules and create
 * actions are enabled, permission bit masks, geodata collection settings, an API token and an
 * upload size limit. Every field has a starting value, with all flags false, and most have a plain
 * getter and setter with no checks, so any value, including null for the boxed types, is stored as
 * given.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.dflowslope.mobile2.Utility;

/**
 * MbHomepage
 *
 * Mobile Bo for Homepage information
 *
 *
 */
public class MbHomepage {

    /**
     * Homepage information
     */
    public static class Info {

        private static final long serialVersionUID = 1L;

        /**
         * Primitive, so it can never be null; it stays false until setAuthenticated(true).
         */
        private boolean authenticated = false;
        private boolean buildingCreateEnabled = false;
        private boolean contactCreateEnabled = false;
        private boolean timeCardModuleEnabled = false;
        private boolean contactModuleEnabled = false;
        private boolean companyModuleEnabled = false;
        private boolean buildingModuleEnabled = false;
        private boolean workorderModuleEnabled = false;
        private boolean projectModuleEnabled = false;
        private boolean eventModuleEnabled = false;
        private boolean correspondenceModuleEnabled = false;
        private boolean diagnosticEnabled = false;
        private boolean dfNotificationsEnabled = false;
        /**
         * Starts empty; this class declares only a getter for it.
         */
        private String companyName = "";

        /**
         * Boxed Double that starts at -1.0 rather than null.
         */
        private Double serverAppVersion = -1.0;
        /**
         * Bit mask built from Utility.ALLOW_LINKED, a different enum from the one
         * eventModulePermissions uses, so each mask must be tested against its own enum's bits.
         */
        private Integer linkedModulePermissions = Utility.ALLOW_LINKED.ALLOW_NONE.getBitValue();
        /**
         * Bit mask from Utility.ALLOW, starting at NONE's bit value.
         */
        private Integer eventModulePermissions = Utility.ALLOW.NONE.getBitValue();
        /**
         * Like timeCardModuleEnabled and timeCardModeEnabled, this class declares only a getter
         * for it, so here it keeps its starting false.
         */
        private boolean crewSelectEnabled = false;
        private boolean timeCardModeEnabled = false;
        /**
         * Off by default; the geo numbers below are held whatever this flag says, since nothing
         * here links them.
         */
        private boolean collectGeodata = false;
        /**
         * Geo settings with fixed starting values: fence radius 200, batch size 4, battery level
         * 10, poll intervals 60 and 120, and a forced send every 60 seconds.
         */
        private Integer geoFenceInMeters = 200;
        private Integer geoDefaultBatchSize = 4;
        private Integer geoDefaultGoodBatteryLifeLevel = 10;
        private Integer geoDefaultPollInterval = 60;
        private Integer geoBackgroundDefaultPollInterval = 120;
        private Integer forceSendGeoDataIntervalInSec = 60;
        /**
         * Starts empty; it is stored and returned exactly as set, with no masking or checks.
         */
        private String dfApiToken = "";
        /**
         * Starts at 800; the setter accepts any Integer, including zero, negatives or null.
         */
        private Integer maxUploadDimension = 800;

        public Double getServerAppVersion() {
            return serverAppVersion;
        }

        public void setServerAppVersion(Double serverAppVersion) {
            this.serverAppVersion = serverAppVersion;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }
        public void setAuthenticated(boolean authenticated) {
            this.authenticated = authenticated;
        }

        public boolean isContactModuleEnabled() {
            return contactModuleEnabled;
        }
        public void setContactModuleEnabled(boolean contactModuleEnabled) {
            this.contactModuleEnabled = contactModuleEnabled;
        }
        public boolean isCompanyModuleEnabled() {
            return companyModuleEnabled;
        }
        public void setCompanyModuleEnabled(boolean companyModuleEnabled) {
            this.companyModuleEnabled = companyModuleEnabled;
        }
        public boolean isBuildingModuleEnabled() {
            return buildingModuleEnabled;
        }
        public void setBuildingModuleEnabled(boolean buildingModuleEnabled) {
            this.buildingModuleEnabled = buildingModuleEnabled;
        }
        public boolean isWorkorderModuleEnabled() {
            return workorderModuleEnabled;
        }
        public void setWorkorderModuleEnabled(boolean workorderModuleEnabled) {
            this.workorderModuleEnabled = workorderModuleEnabled;
        }

        public boolean isProjectModuleEnabled() {
            return projectModuleEnabled;
        }
        public void setProjectModuleEnabled(boolean projectModuleEnabled) {
            this.projectModuleEnabled = projectModuleEnabled;
        }

        public boolean isDiagnosticEnabled() {
            return diagnosticEnabled;
        }
        public void setDiagnosticEnabled(boolean diagnosticEnabled) {
            this.diagnosticEnabled = diagnosticEnabled;

        }
        public Integer getLinkedModulePermissions() {
            return linkedModulePermissions;
        }
        /**
         * Replaces the whole mask, so a caller that wants to add one right must combine the bits
         * before calling.
         */
        public void setLinkedModulePermissions(Integer _linkedModulePermissions) {
            this.linkedModulePermissions = _linkedModulePermissions;
        }
        public boolean isEventModuleEnabled() {
            return eventModuleEnabled;
        }
        public void setEventModuleEnabled(boolean eventModuleEnabled) {
            this.eventModuleEnabled = eventModuleEnabled;
        }
        public boolean isCorrespondenceModuleEnabled() {
            return correspondenceModuleEnabled;
        }
        public void setCorrespondenceModuleEnabled(boolean correspondenceModuleEnabled) {
            this.correspondenceModuleEnabled = correspondenceModuleEnabled;
        }
        public Integer getEventModulePermissions() {
            return eventModulePermissions;
        }
        public void setEventModulePermissions(Integer _eventModulePermissions) {
            this.eventModulePermissions = _eventModulePermissions;
        }
        public boolean isDfNotificationsEnabled() {
            return dfNotificationsEnabled;
        }
        public void setDfNotificationsEnabled(boolean dfNotificationsEnabled) {
            this.dfNotificationsEnabled = dfNotificationsEnabled;
        }
        public boolean isCollectGeodata() {
            return collectGeodata;
        }
        public void setCollectGeodata(boolean collectGeodata) {
            this.collectGeodata = collectGeodata;
        }
        public Integer getGeoFenceInMeters() {return geoFenceInMeters; }
        public void setGeoFenceInMeters(Integer _geoFenceInMeters ){ this.geoFenceInMeters = _geoFenceInMeters; }
        public Integer getGeoDefaultBatchSize() {
            return geoDefaultBatchSize;
        }
        public void setGeoDefaultBatchSize(Integer geoDefaultBatchSize) {
            this.geoDefaultBatchSize = geoDefaultBatchSize;
        }
        public Integer getGeoDefaultGoodBatteryLifeLevel() {
            return geoDefaultGoodBatteryLifeLevel;
        }
        public void setGeoDefaultGoodBatteryLifeLevel(Integer _gDGBLL) {
            this.geoDefaultGoodBatteryLifeLevel = _gDGBLL;
        }

        public Integer getGeoDefaultPollInterval() {
            return geoDefaultPollInterval;
        }
        public void setGeoDefaultPollInterval(Integer geoDefaultPollInterval) {
            this.geoDefaultPollInterval = geoDefaultPollInterval;
        }

        public Integer getGeoBackgroundDefaultPollInterval() {
            return geoBackgroundDefaultPollInterval;
        }
        public void setGeoBackgroundDefaultPollInterval( Integer _locBackDefPollInterval) {
            this.geoBackgroundDefaultPollInterval = _locBackDefPollInterval;
        }

        public Integer getForceSendGeoDataIntervalInSec() { return forceSendGeoDataIntervalInSec; }
        public void setForceSendGeoDataIntervalInSec(Integer forceSendGeoDataIntervalInSec) { this.forceSendGeoDataIntervalInSec = forceSendGeoDataIntervalInSec; }

        public String getCompanyName() {
            return companyName;
        }

        public boolean isTimeCardModuleEnabled() {
            return timeCardModuleEnabled;
        }
        public boolean isCrewSelectEnabled() {
            return crewSelectEnabled;
        }
        /**
         * Separate from isTimeCardModuleEnabled; both start false and have only getters here.
         */
        public boolean isTimeCardModeEnabled() {
            return timeCardModeEnabled;
        }

        public boolean isBuildingCreateEnabled() {
            return buildingCreateEnabled;
        }

        /**
         * Create flags are kept apart from module flags, so buildingCreateEnabled and
         * buildingModuleEnabled are set and read independently.
         */
        public void setBuildingCreateEnabled(boolean buildingCreateEnabled) {
            this.buildingCreateEnabled = buildingCreateEnabled;
        }
        public boolean isContactCreateEnabled() {
            return contactCreateEnabled;
        }

        public void setContactCreateEnabled(boolean contactCreateEnabled) {
            this.contactCreateEnabled = contactCreateEnabled;
        }

        public String getDfApiToken(){ return dfApiToken; }
		public void setDfApiToken(String _dfApiToken){ this.dfApiToken = _dfApiToken; }
        public Integer getMaxUploadDimension(){ return maxUploadDimension; }
        public void setMaxUploadDimension(Integer _maxUploadDimension){ this.maxUploadDimension = _maxUploadDimension; }
    }
}

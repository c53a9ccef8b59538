/*
 * Describes a project on the client: the kinds of related records, an edit form holding the
 * project's values and related data, and a short lookup record. RELTYPES pairs each kind with a
 * lowercase key and a display heading, and fromString maps a key back to its constant. EditForm
 * keeps each value in a final typed field or list whose getter returns the live object, so callers
 * fill the form by changing those objects rather than replacing them. Its ValidationException
 * carries the form that failed.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldDate;
import com.calvarix.commons.util.app.form.FieldInteger;
import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.commons.util.app.form.Form;
import com.calvarix.commons.util.app.form.FormValidationException;
import com.calvarix.dflowslope.mobile2.Utility;

import java.util.ArrayList;

public class MbProject {

    private static final long serialVersionUID = 1L;

    public enum RELTYPES {
        AREA("area", "Areas"),
        BUILDING("building", "Buildings"),
        COMPANY("company", "Companies"),
        COMPLEX("complex", "Complexes"),
        CONTACT("contact", "Contacts"),
        CUSTOMER("customer", "Customer"),
        EMPLOYEE("employee", "Employees"),
        OFFICE("office", "Offices"),
        PRODUCT("product", "Products"),
        PROJECT("project", "Projects"),
        VENDOR("vendor", "Vendor"),
        WARRENTY("warrenty", "Warrenties"),
        WORKORDER("workorder", "Work Orders"),
        RELATIONSHIP("", "Relationships");


        /**
         * label serves as the key: getLabel, getValue and toString all return it, so string
         * conversion yields the lowercase key and not the constant name; heading is the display
         * text.
         */
        private final String label;

        private final String heading;

        private RELTYPES(String _label, String _heading) {
            label = _label;
            heading = _heading;
        }

        /**
         * Compares each constant's key ignoring case and returns the first match, so "WorkOrder"
         * yields WORKORDER. A value matching no key returns null, and so does null itself, because
         * equalsIgnoreCase is false against null; callers must check for it.
         */
        public static RELTYPES fromString(String value) {
            for (RELTYPES r : RELTYPES.values()) {
                if (r.getValue().equalsIgnoreCase(value)) {
                    return r;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return label;
        }

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.label;
        }

        public String getHeading() {
            return this.heading;
        }
    }

    public static class Forms {
        public static class EditForm extends Form {
            public static final long serialVersionUID = 1L;

            /**
             * Permission bits are final and fixed at the NONE value, and this class has no setter
             * for them.
             */
            private final Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();

            private final FieldInteger id = new FieldInteger();
            private final FieldString name = new FieldString();
            private final FieldString numberAlt = new FieldString();
            private final FieldWithOptions salesStatus = new FieldWithOptions();
            private final FieldDate salesStatusDate = new FieldDate();
            private final FieldWithOptions productionStatus = new FieldWithOptions();
            private final FieldDate productionStatusDate = new FieldDate();
            private final FieldString type = new FieldString();
            private final FieldString notes = new FieldString();
            private final FieldString runningNotes = new FieldString();
            private final FieldString addedRunningNotes = new FieldString();
            private final FieldInteger numberOfEvents = new FieldInteger();
            /**
             * Both counts are final at -1 with no setter, so their getters return -1 for every
             * instance.
             */
            private final Integer numberOfCorrespondences = -1;
            private final Integer siteTagCount = -1;
            /**
             * Both lists start empty and are final; callers add to the list returned by the
             * getter.
             */
            private final ArrayList<FieldString> subtypes = new ArrayList<FieldString>();
            private final ArrayList<MbRelationship.QuickFindInfo> relationships = new ArrayList<MbRelationship.QuickFindInfo>();
            /**
             * division is not final, unlike the other object fields, and starts as a new
             * MbCollectionBoItem.
             */
            private MbCollectionBoItem division = new MbCollectionBoItem();

            /**
             * The permission flags and the field report count start at false or 0 and have only
             * getters in this class.
             */
            private Boolean timeCardViewPermission = false;
            private Boolean prjLaborCreatePermission = false;

            private Integer numberOfFieldReports = 0;

            private boolean hasRunningNotesPermission = false;


            public Integer getBitPERMISSIONS() {
                return this.bitPERMISSIONS;
            }

            public FieldInteger getId() {
                return this.id;
            }

            public FieldString getName() {
                return this.name;
            }

            public FieldString getNumberAlt() {
                return this.numberAlt;
            }

            public FieldWithOptions getSalesStatus() {
                return this.salesStatus;
            }

            public FieldDate getSalesStatusDate() {
                return this.salesStatusDate;
            }

            public FieldWithOptions getProductionStatus() {
                return this.productionStatus;
            }

            public FieldDate getProductionStatusDate() {
                return this.productionStatusDate;
            }

            public FieldString getType() {
                return this.type;
            }

            public FieldString getNotes() {
                return this.notes;
            }

            public FieldString getRunningNotes() {
                return runningNotes;
            }

            public FieldString getAddedRunningNotes() {
                return this.addedRunningNotes;
            }

            public FieldInteger getNumberOfEvents() {
                return this.numberOfEvents;
            }

            public Integer getNumberOfCorrespondences() {
                return this.numberOfCorrespondences;
            }

            public Integer getSiteTagCount() {
                return this.siteTagCount;
            }

            public ArrayList<FieldString> getSubtypes() {
                return this.subtypes;
            }

            public ArrayList<MbRelationship.QuickFindInfo> getRelationships() {
                return this.relationships;
            }

            public MbCollectionBoItem getDivision() {
                return this.division;
            }

            public Boolean getTimeCardViewPermission() {
                return timeCardViewPermission;
            }

            public Boolean getPrjLaborCreatePermission() {
                return prjLaborCreatePermission;
            }

            public Integer getNumberOfFieldReports() {
                return numberOfFieldReports;
            }

            public boolean isHasRunningNotesPermission() {
                return hasRunningNotesPermission;
            }

            public static class ValidationException extends FormValidationException {
                private static final long serialVersionUID = 1L;

                private EditForm form;

                /**
                 * Creates two separate new EditForm objects: one goes to the superclass
                 * constructor and the other is kept as form. As a result getForm never returns
                 * null here, but it returns a different instance from the one the superclass
                 * received.
                 */
                public ValidationException() {
                    super(new EditForm());
                    form = new EditForm();
                }

                public ValidationException(EditForm _form) {
                    super(_form);
                    this.form = _form;
                }

                public EditForm getForm() {
                    return form;
                }

                public void setForm(EditForm form) {
                    this.form = form;
                }
            }
        }
    }

    /**
     * Fields have package access and no setters. type has no getter, and salesStatusDate is held
     * as a String rather than a date.
     */
    public static class QuickFindInfo {
        private static final long serialVersionUID = 1L;

        Integer id;
        String name;
        String salesStatus;
        String salesStatusDate;
        String type;

        public Integer getId() {
            return this.id;
        }

        public String getName() {
            return name;
        }

        public String getSalesStatus() {
            return salesStatus;
        }

        public String getSalesStatusDate() {
            return salesStatusDate;
        }
    }
}

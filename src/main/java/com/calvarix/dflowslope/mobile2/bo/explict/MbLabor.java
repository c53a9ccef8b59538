/*
 * Defines the create and edit forms for a labor entry: who worked, on which object, on what date,
 * for how many billable hours and at what hourly costs. CreateForm's constructor gives every field
 * except workDate a neutral value and marks workDate, object and objectId as required; EditForm
 * inherits all of that and adds an id. Each form has a nested ValidationException that carries the
 * form back to the caller.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldBigDecimal;
import com.calvarix.commons.util.app.form.FieldDate;
import com.calvarix.commons.util.app.form.FieldDouble;
import com.calvarix.commons.util.app.form.FieldInteger;
import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.commons.util.app.form.Form;
import com.calvarix.commons.util.app.form.FormValidationException;
import com.calvarix.dflowslope.mobile2.Utility;

import java.math.BigDecimal;

public class MbLabor  {

    private static final long serialVersionUID = 1L;

    public static class Forms {

        public static class CreateForm extends Form{

            private static final long serialVersionUID = 1L;

            /**
             * These fields have package access, so classes in this package can read or replace
             * them without going through the accessors.
             */
            FieldString object = new FieldString();
            FieldString approved = new FieldString();
            FieldInteger objectId = new FieldInteger();
            /**
             * The constructor gives it no value, only the required flag, so a new form has no work
             * date.
             */
            FieldDate workDate = new FieldDate();
            FieldInteger employeeId = new FieldInteger();
            FieldString employeeName = new FieldString();
            FieldString comments = new FieldString();
            /**
             * Hours are a double, while both hourly costs are BigDecimal fields.
             */
            FieldDouble billableHoursWrkd = new FieldDouble();
            FieldBigDecimal costPerHour = new FieldBigDecimal();
            FieldBigDecimal jobCostPerHour = new FieldBigDecimal();


            /** Permission or allow rights for this business object explicitly assigned */
            private Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();

            /**
             * Sets the values through the getters: approved starts as "n", both ids as 0, hours as
             * 0.0 and both costs as zero, so only workDate is left without a value.
             */
            public CreateForm() {
                getObject().setValue("");
                getApproved().setValue("n");
                getObjectId().setValue(0);
                getEmployeeId().setValue(0);
                getEmployeeName().setValue("");
                getComments().setValue("");
                getBillableHoursWrkd().setValue(0.0);
                getCostPerHour().setValue(new BigDecimal(0));
                getJobCostPerHour().setValue(new BigDecimal(0));

                // Required flags are set after the values, and only these three fields get one.
                this.workDate.setRequired(true);
                this.object.setRequired(true);
                this.objectId.setRequired(true);
            }

            public Integer getBitPERMISSIONS() {
                return bitPERMISSIONS;
            }
            public void setBitPERMISSIONS(Integer _bitPERMISSIONS) {
                this.bitPERMISSIONS = _bitPERMISSIONS;
            }
            public FieldString getApproved() {
                return approved;
            }
            public void setApproved(FieldString approved) {
                this.approved = approved;
            }
            public FieldString getObject() {
                return object;
            }
            public void setObject(FieldString object) {
                this.object = object;
            }
            public FieldInteger getObjectId() {
                return objectId;
            }
            public void setObjectId(FieldInteger objectId) {
                this.objectId = objectId;
            }
            public FieldDate getWorkDate() {
                return workDate;
            }
            public void setWorkDate(FieldDate workDate) {
                this.workDate = workDate;
            }
            public FieldInteger getEmployeeId() {
                return employeeId;
            }
            public void setEmployeeId(FieldInteger employeeId) {
                this.employeeId = employeeId;
            }
            public FieldString getEmployeeName() {
                return employeeName;
            }
            public void setEmployeeName(FieldString employeeName) {
                this.employeeName = employeeName;
            }
            public FieldString getComments() {
                return comments;
            }
            public void setComments(FieldString comments) {
                this.comments = comments;
            }
            public FieldDouble getBillableHoursWrkd() {
                return billableHoursWrkd;
            }
            public void setBillableHoursWrkd(FieldDouble billableHoursWrkd) {
                this.billableHoursWrkd = billableHoursWrkd;
            }
            public FieldBigDecimal getCostPerHour() {
                return costPerHour;
            }
            public void setCostPerHour(FieldBigDecimal costPerHour) {
                this.costPerHour = costPerHour;
            }
            public FieldBigDecimal getJobCostPerHour() {
                return jobCostPerHour;
            }
            public void setJobCostPerHour(FieldBigDecimal jobCostPerHour) {
                this.jobCostPerHour = jobCostPerHour;
            }


            public static class ValidationException extends FormValidationException {

                private static final long serialVersionUID = 1L;

                private CreateForm form;

                /**
                 * Calls FormValidationException's no-argument constructor and leaves form null, so
                 * getForm returns null until setForm is called.
                 */
                public ValidationException() {
                }

                /**
                 * The same form instance goes to the superclass and to getForm.
                 */
                public ValidationException(CreateForm form) {
                    super(form);
                    this.form = form;
                }

                public CreateForm getForm() {
                    return form;
                }

                public void setForm(CreateForm form) {
                    this.form = form;
                }

            }
        }

        /**
         * Adds only the id; its implicit constructor runs CreateForm's, so the defaults and
         * required flags carry over, while id gets neither a value nor a required flag.
         */
        public static class EditForm extends CreateForm{
            public static final long serialVersionUID = 0L;

            private FieldInteger id = new FieldInteger();
            public FieldInteger getId(){
                return id;
            }
            public void setId(FieldInteger _id){
                this.id = _id;
            }

            /**
             * Inside EditForm the simple name ValidationException means this class, not
             * CreateForm's.
             */
            public static class ValidationException extends FormValidationException{
                private static final long serialVersionUID = 1L;
                private EditForm form;

                /**
                 * Like the create variant, leaves form null until setForm is called.
                 */
                public ValidationException(){ }
                public ValidationException(EditForm _form){
                    super(_form);
                    this.form = _form;
                }
                public EditForm getForm() { return form; }
                public void setForm(EditForm _form){ this.form = _form; }
            }
        }
    }
}

/*
 * Holds the client-side form models for adding or changing a material line on a work order, plus a
 * small product lookup record. CreateForm wraps each value in a typed field object, and its
 * constructor fills defaults and marks name and quantity as required. EditForm inherits all of
 * that and adds the record id. Each form has its own nested ValidationException that carries the
 * form instance, and QuickFindInfo is a plain holder of id, product name and units.
 */
package com.calvarix.dflowslope.mobile2.bo.explict;

import com.calvarix.commons.util.app.form.FieldDate;
import com.calvarix.commons.util.app.form.FieldDouble;
import com.calvarix.commons.util.app.form.FieldInteger;
import com.calvarix.commons.util.app.form.FieldString;
import com.calvarix.commons.util.app.form.Form;
import com.calvarix.commons.util.app.form.FormValidationException;
import com.calvarix.dflowslope.mobile2.Utility;

public class MbProduct {

    private static final long serialVersionUID = 1L;

    public static class Forms {
        public static class WOMaterial {
            public static class CreateForm extends Form {
                private static final long serialVersionUID = 1L;

                /**
                 * Fields have package access and are exposed through getters that return the live
                 * field objects, so callers set values on the returned object rather than through
                 * setters on the form.
                 */
                FieldInteger workorderId = new FieldInteger();
                FieldInteger productId = new FieldInteger();
                FieldDate workDate = new FieldDate();
                FieldString units = new FieldString();
                FieldString name = new FieldString();
                FieldDouble quantity = new FieldDouble();
                /**
                 * isModified is a plain Boolean rather than a field object, so it carries no
                 * required flag; it starts false and changes only through setIsModified.
                 */
                Boolean isModified = false;
                FieldString approved = new FieldString();
                FieldString comments = new FieldString();

                /**
                 * Permission bits start at the NONE value from Utility.ALLOW, and callers replace
                 * the whole Integer through setBitPERMISSIONS.
                 */
                private Integer bitPERMISSIONS = Utility.ALLOW.NONE.getBitValue();

                /**
                 * Fills defaults before any input: workorderId 0, workDate Utility.NO_DATE,
                 * quantity 0.0, empty units and comments, and approved "n". productId and name get
                 * no value here. Only name and quantity are marked required, so quantity already
                 * holds 0.0 while name has nothing set.
                 */
                public CreateForm() {
                    super();
                    workorderId.setValue(0);
                    workDate.setValue(Utility.NO_DATE);
                    quantity.setValue(0d);
                    units.setValue("");

                    name.setRequired(true);
                    quantity.setRequired(true);
                    approved.setValue("n");
                    comments.setValue("");
                }

                public Integer getBitPERMISSIONS() {
                    return bitPERMISSIONS;
                }

                public void setBitPERMISSIONS(Integer bitPERMISSIONS) {
                    this.bitPERMISSIONS = bitPERMISSIONS;
                }

                public FieldString getApproved() {
                    return approved;
                }

                public FieldInteger getWorkorderId() {
                    return workorderId;
                }

                public FieldInteger getProductId() {
                    return productId;
                }

                public FieldString getUnits() {
                    return units;
                }

                public FieldString getName() {
                    return name;
                }

                public Boolean getIsModified() {
                    return isModified;
                }

                public void setIsModified(Boolean isModified) {
                    this.isModified = isModified;
                }

                public FieldDouble getQuantity() {
                    return quantity;
                }

                public FieldDate getWorkDate() {
                    return workDate;
                }

                public FieldString getComments() {
                    return comments;
                }

                /**
                 * Carries the failing CreateForm so the caller can read back what was entered; the
                 * no-argument constructor leaves form null until setForm is called.
                 */
                public static class ValidationException extends FormValidationException {
                    private static final long serialVersionUID = 1L;
                    private CreateForm form;

                    public ValidationException() {
                        super();

                    }

                    public ValidationException(CreateForm _form) {
                        super(_form);
                        this.form = _form;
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
             * Runs the CreateForm constructor first, so an edit starts with the same defaults and
             * required flags, and then sets id to 0.
             */
            public static class EditForm extends CreateForm {

                public static final long serialVersionUID = 0L;
                /**
                 * Unlike the inherited fields, id can be swapped for a different FieldInteger
                 * through setId.
                 */
                private FieldInteger id = new FieldInteger();

                public EditForm() {
                    super();

                    id.setValue(0);
                }

                public FieldInteger getId() {
                    return id;
                }

                public void setId(FieldInteger id) {
                    this.id = id;
                }

                /**
                 * Extends FormValidationException directly, not CreateForm.ValidationException, so
                 * a catch for the CreateForm type does not catch this one; form stays null when it
                 * is built with no argument.
                 */
                public static class ValidationException extends FormValidationException {
                    private static final long serialVersionUID = 1L;
                    private EditForm form;

                    public ValidationException() {
                        super();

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
    }

    /**
     * Fields start null and are filled only through the setters.
     */
    public static class QuickFindInfo {

        private static final long serialVersionUID = 1L;

        private Integer id;
        private String productName;
        private String units;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUnits() {
            return units;
        }

        public void setUnits(String units) {
            this.units = units;
        }
    }
}

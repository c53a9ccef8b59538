/*
 * Abstract validation exception whose report is filled from a FormObject tree. The constructor
 * gathers every error in the tree through FormTools and installs them as the report's error list.
 * The no-argument form starts with an empty report.
 */
package com.calvarix.commons.util.app.form;

import com.calvarix.commons.util.app.ValidationException;
import com.calvarix.commons.util.app.ValidationReport;
import com.calvarix.commons.util.app.ValidationReportItem;

import java.util.List;

public abstract class FormValidationException extends ValidationException {

    /**
     * Leaves the report empty, so hasErrors on it is false until items are added.
     */
    public FormValidationException() {
        super(new ValidationReport());
    }


    public FormValidationException(FormObject _formObject){
        super(new ValidationReport());
        load(_formObject);
    }


    /**
     * Installs a freshly built list, so adding to or clearing the form's own lists later does not
     * change the report, although the items themselves are shared.
     */
    private void load(FormObject _formObject) {
        List<ValidationReportItem> errors = FormTools.retrieveErrorsRecursively(_formObject);
        getValidationReport().setErrors(errors);
    }

    static final long serialVersionUID = 0L;

}

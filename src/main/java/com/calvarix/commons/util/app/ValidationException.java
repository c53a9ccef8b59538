/*
 * Defines a checked exception that carries a ValidationReport of individual errors. As an
 * ExceptionManager.ExceptionHandler, it turns the report's errors into a bulleted text and shows
 * them in an AlertDialog. The dialog is titled with the message it is given and uses the app's
 * alert dialog theme. The report can be swapped after construction through its setter, and
 * handling always reads whichever report is current.
 */
package com.calvarix.commons.util.app;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties({"stackTrace" })

public class ValidationException extends Exception implements ExceptionManager.ExceptionHandler{
    static final long serialVersionUID = 0L;

    private ValidationReport validationReport;

public ValidationException(ValidationReport _vr,String _msg){
    super(_msg);
    this.validationReport = _vr;
}

    // Protected shortcut that uses a fixed default message; subclasses such as
    // FormValidationException rely on it.
    protected ValidationException(ValidationReport _vr){
        super("There were validation errors");
        this.validationReport = _vr;
    }

    public ValidationReport getValidationReport() {
        return validationReport;
    }

    public void setValidationReport(ValidationReport validationReport) {
        this.validationReport = validationReport;
    }

    // Builds one line per error, so two errors with messages "A" and "B" give " -A\n -B\n". An
    // empty error list shows a dialog with an empty body, and a null report throws
    // NullPointerException.
    @Override
    public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context _context, String _message) {
        List<ValidationReportItem> errorList = getValidationReport().getErrors();
        StringBuilder errorMessage = new StringBuilder();
        for(ValidationReportItem item: errorList){
            errorMessage.append(" -" + item.getMessage() + "\n");
        }
        AlertDialog alert = new AlertDialog.Builder(_context, R.style.AppTheme_AlertDialog)
            .setTitle(_message)
            .setMessage(errorMessage.toString())
            .create();
        alert.show();
        // Returns TOASTED even though a dialog is shown here rather than a toast.
        return ExceptionManager.EX_HANDLER_RESPONSE.TOASTED;
    }
}

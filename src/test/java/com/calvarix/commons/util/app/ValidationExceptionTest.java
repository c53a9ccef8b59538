/*
 * Checks that a ValidationException built from a two-error report answers TOASTED when handled,
 * and that it shows an alert dialog listing each error on its own line.
 */
package com.calvarix.commons.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvarix.dflowslope.android.util.ExceptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ValidationExceptionTest {

    @Test
    public void showsEachErrorAsALineUnderTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any dialog is built, since the dialog takes its look from the
        // activity's theme.
        activity.setTheme(com.calvarix.dflowslope.android.R.style.AppTheme);
        ValidationReport report = new ValidationReport();
        // One item has a field name and one has only a message, so the assertion below shows that
        // both render the same way and that the field name is not shown.
        report.addError(new ValidationReportItem("name", "Name is required"));
        report.addError(new ValidationReportItem("Date is in the past"));

        ExceptionManager.EX_HANDLER_RESPONSE response =
                new ValidationException(report, "saving").handleErrorResponse(activity, "Could not save");

        assertEquals(ExceptionManager.EX_HANDLER_RESPONSE.TOASTED, response);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // Each error becomes " -" plus its message plus "\n", in the order the errors were added,
        // so the text ends with a newline.
        assertEquals(" -Name is required\n -Date is in the past\n", message.getText().toString());
    }
}

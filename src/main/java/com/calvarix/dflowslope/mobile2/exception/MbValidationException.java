/*
 * Carries validation reports and, when handled, joins every error message of every report into one
 * bulleted text shown in a dialog titled with the given message. The getters return the stored
 * list objects themselves.
 */
package com.calvarix.dflowslope.mobile2.exception;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.calvarix.commons.util.app.ValidationReport;
import com.calvarix.commons.util.app.ValidationReportItem;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.Iterator;

@JsonIgnoreProperties("stackTrace")  
public class MbValidationException extends Exception implements ExceptionManager.ExceptionHandler {

	private static final long serialVersionUID = 1L;
	
    private ArrayList<Integer> Ids = new ArrayList<Integer>();
    /**
     * Starts empty, so with no reports the dialog body is an empty string; a null set here would
     * make iterator() throw.
     */
    private ArrayList<ValidationReport> errorReports = new ArrayList<ValidationReport>();
    
	public MbValidationException(String msg) {
        super(msg);
    }
	
	public ArrayList<Integer> getIds() {
		return Ids;
	}

	public void setIds(ArrayList<Integer> ids) {
		Ids = ids;
	}

	public ArrayList<ValidationReport> getErrorReports() {
		return errorReports;
	}

	public void setErrorReports(ArrayList<ValidationReport> errorReports) {
		this.errorReports = errorReports;
	}
	
	@Override
	public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context context, String message) {
		
    	StringBuilder value = new StringBuilder();
    	Iterator<ValidationReport> it = errorReports.iterator();
    	while(it.hasNext()) {
    		// Each item becomes one line, e.g. items "Name required" and "Date invalid" give "
    		// -Name required\n -Date invalid\n".
    		for (ValidationReportItem item : it.next().getErrors()) {
    			value.append(" -");
    		    value.append(item.getMessage());
    		    value.append("\n");
    		}
    	}	
    	// The context must be an Activity, or this cast throws ClassCastException.
    	Activity activity = (android.app.Activity)context;
	        
    	//Only show if the Activity is not finishing
    	if(! activity.isFinishing()){

				new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog)
		            .setTitle(message)
		            .setMessage(value.toString())
		            .create().show();
	       }	        
    	
	      // TOASTED is returned whether or not the dialog was shown.
	      return ExceptionManager.EX_HANDLER_RESPONSE.TOASTED;
	  }
}

/*
 * A checked exception for a document that was not found, which handles itself by showing its
 * message briefly and reporting SILENT.
 */
package com.calvarix.dflowslope.mobile2.exception;

import android.content.Context;
import android.widget.Toast;

import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson leaves the stackTrace and exception properties out when mapping this object.
 */
@JsonIgnoreProperties({ "stackTrace", "exception" })  
public class MbDocumentNotFoundException extends java.lang.Exception implements ExceptionManager.ExceptionHandler {

	private static final long serialVersionUID = 1L;
	
	public MbDocumentNotFoundException() {}

	public MbDocumentNotFoundException(String message) {
        super(message);
    }

	@Override
	public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		return ExceptionManager.EX_HANDLER_RESPONSE.SILENT;
	}
}

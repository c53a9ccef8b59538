/*
 * Handles a setup failure by showing the message as a long toast and then calling
 * CalvarixApp.GOBACK.
 */
package com.calvarix.dflowslope.mobile2.exception;

import android.content.Context;
import android.widget.Toast;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties("stackTrace")  
public class MobileSetupException extends Exception implements ExceptionManager.ExceptionHandler {

	private static final long serialVersionUID = 1L;
	
	public MobileSetupException(String msg) {
        super(msg);
    }

	@Override
	public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		boolean finished = CalvarixApp.GOBACK(context, message);
		// A true result from GOBACK maps to GONEBACK, false to DEFAULT; the toast is shown in both
		// cases.
		return (finished ? ExceptionManager.EX_HANDLER_RESPONSE.GONEBACK : ExceptionManager.EX_HANDLER_RESPONSE.DEFAULT);
	}
}

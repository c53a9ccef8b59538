/*
 * Handles a login failure by calling CalvarixApp.LOGOUT and turning its boolean result into the
 * handler response.
 */
package com.calvarix.dflowslope.mobile2.exception;

import android.content.Context;

import com.calvarix.commons.util.app.AuthorizationException;
import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.util.ExceptionManager;

public class MbLoginException extends AuthorizationException {

	private static final long serialVersionUID = 1L;
	
	@Override
	public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context context, String message) {
		boolean finished = CalvarixApp.LOGOUT(context, message);
		// True from LOGOUT gives LOGGEDOUT; false falls back to DEFAULT.
		return (finished ? ExceptionManager.EX_HANDLER_RESPONSE.LOGGEDOUT : ExceptionManager.EX_HANDLER_RESPONSE.DEFAULT);
	}
}

/*
 * Declares the outcomes an error handler can report and the callback that returns one for a given
 * context and error message.
 */
package com.calvarix.dflowslope.android.util;

import android.content.Context;

public interface ExceptionManager {
	public static enum EX_HANDLER_RESPONSE { DEFAULT, TOASTED, LOGGEDOUT, GONEBACK, SILENT };    
    
	public interface ExceptionHandler
	{
		EX_HANDLER_RESPONSE handleErrorResponse(Context context, String errMsg);
	}	
}

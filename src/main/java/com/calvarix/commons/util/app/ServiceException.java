/*
 * Defines a checked exception for failed service calls that may wrap the exception that caused it.
 * As an ExceptionManager.ExceptionHandler, it toasts the message it is given and reports TOASTED.
 * Jackson mapping leaves out both the stack trace and the wrapped exception.
 */
package com.calvarix.commons.util.app;

import android.content.Context;
import android.widget.Toast;

import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties({"stackTrace", "exception"})
public class ServiceException extends Exception implements ExceptionManager.ExceptionHandler {

	private static final long serialVersionUID = 0L;
	private Exception exception = null;

	public ServiceException(String _msg) {
		super(_msg);
	}

    // Hands the exception to the superclass and to the own field, so getCause and getException
    // agree for this constructor.
    public ServiceException(String message, Exception exception) {
        super(message, exception);
        this.exception = exception;
    }
    // Only the text of the exception goes into the message, and no cause is set; a null argument
    // throws NullPointerException.
    public ServiceException(Exception exception) {
        super("Service failed due to unexpected internal exception:" + exception.toString());
        this.exception = exception;
    }
    public Exception getException() {
		return exception;
	}

    @Override
    public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context _context, String _message) {
        Toast.makeText(_context, _message, Toast.LENGTH_SHORT).show();
        return ExceptionManager.EX_HANDLER_RESPONSE.TOASTED;
    }

}

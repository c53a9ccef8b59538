/*
 * Defines a checked exception for denied access that can carry the role that was required and a
 * wrapped exception. It also serves as an ExceptionManager.ExceptionHandler. When asked to handle
 * an error, it shows the supplied message in a short toast and reports TOASTED. The constructors
 * store the wrapped exception only in their own field and never pass it to the superclass as a
 * cause.
 */
package com.calvarix.commons.util.app;

import android.content.Context;
import android.widget.Toast;

import com.calvarix.dflowslope.android.util.ExceptionManager;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips the stackTrace property when mapping this exception; no other property is excluded
 * here.
 */
@JsonIgnoreProperties({"stackTrace" })
public class AuthorizationException extends Exception implements ExceptionManager.ExceptionHandler{

	static final long serialVersionUID = 0L;
	private String requiredRole = null;
    private Exception exception = null;

	protected AuthorizationException() {
		super("Authorization exception -- Access Denied");
	}
	
	protected AuthorizationException(String _msg){
		super(_msg);
	}
    public AuthorizationException(String _msg,
            String _role
            ) {
        super(_msg);
        this.requiredRole=_role;
    }
    public AuthorizationException(String _msg,
            String _role,
            Exception _e
            ) {
        super(_msg);
        this.requiredRole=_role;
        this.exception=_e;
    }

    // Chains to the message-only constructor, so requiredRole stays null and getCause does not
    // return _e.
    public AuthorizationException(String _msg,
            Exception _e
            ) {
    	this(_msg);
    	this.requiredRole =null;
    	this.exception = _e;
    }
    
    // The message is built from _e.toString(), so a null _e throws NullPointerException before the
    // fields are set.
    public AuthorizationException(Exception _e) {
		super("Authorization exception -- Access Denied: " + _e.toString());
		this.exception = _e;
		this.requiredRole = null;
	}
    
    

    public String getRequiredRole() {
        return requiredRole;
    }

    public Exception getException() {
        return exception;
    }

    // Toasts the _message argument rather than this exception's own message, then returns TOASTED.
    @Override
    public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context _context, String _message) {
        Toast.makeText(_context, _message, Toast.LENGTH_SHORT).show();
        return ExceptionManager.EX_HANDLER_RESPONSE.TOASTED;
    }
}

/*
 * Signals an authorization failure that may carry an AccessLevel; its handler shows nothing and
 * simply returns DEFAULT.
 */
package com.calvarix.dflowslope.mobile2.exception;

import android.content.Context;

import com.calvarix.commons.util.app.AuthorizationException;
import com.calvarix.dflowslope.android.util.ExceptionManager;

public class MbAuthorizationException extends AuthorizationException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * NO_ACCESS is the only level defined.
	 */
	public enum AccessLevel {
		NO_ACCESS
	};
	
	@Override
	public ExceptionManager.EX_HANDLER_RESPONSE handleErrorResponse(Context context, String _message) {
		return ExceptionManager.EX_HANDLER_RESPONSE.DEFAULT;
	}
	
	/**
	 * Stays null after the no-argument constructor, so callers of getAccessLevel must allow for
	 * null.
	 */
	private AccessLevel accessLevel = null;

	public MbAuthorizationException() {}
	
	public MbAuthorizationException(AccessLevel _accessLevel) {
		accessLevel = _accessLevel;
	}
	
	public MbAuthorizationException(AccessLevel _accessLevel, String _message) {
		super(_message);
		accessLevel = _accessLevel;
	}
	
	public AccessLevel getAccessLevel() {
		return accessLevel;
	};


}

/*
 * A ServiceException whose constructors pass message, cause or both straight to the superclass,
 * adding no state.
 */
package com.calvarix.dflowslope.mobile2.exception;

import com.calvarix.commons.util.app.ServiceException;

public class MbSilentException extends ServiceException {

	public MbSilentException(String _msg) {
		super(_msg);
	}
	public MbSilentException(String _msg, Exception _e) {
		super(_msg, _e);
	}
	public MbSilentException(Exception _e) {
		super(_e);
	}
	
}

/*
 * Fixes Field's type parameter to Date and adds only a no-argument constructor.
 */
package com.calvarix.commons.util.app.form;

import java.util.Date;

public class FieldDate extends Field<Date>{

	private static final long serialVersionUID = 0L;
	
	public FieldDate() {
	}
	
}

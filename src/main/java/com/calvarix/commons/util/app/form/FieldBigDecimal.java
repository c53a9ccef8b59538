/*
 * Fixes Field's type parameter to BigDecimal and adds only a no-argument constructor.
 */
package com.calvarix.commons.util.app.form;

import java.math.BigDecimal;

public class FieldBigDecimal extends Field<BigDecimal>{

	private static final long serialVersionUID = 0L;
	
	public FieldBigDecimal() {
	}
}

/*
 * Package-private Field for Boolean values, offering only a no-argument constructor.
 */
package com.calvarix.commons.util.app.form;

class FieldBoolean extends Field<Boolean>{
	private static final long serialVersionUID = 0L;

	public FieldBoolean() {
	}
}

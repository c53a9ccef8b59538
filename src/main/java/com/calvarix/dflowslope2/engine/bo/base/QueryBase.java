/*
 * Base query whose getAllParams returns null, so callers must handle a missing map.
 */
package com.calvarix.dflowslope2.engine.bo.base;

import java.util.HashMap;

public class QueryBase implements IQueryBase {

	private static final long serialVersionUID = 1L;

	@Override
	public HashMap<String, Object> getAllParams() {
		return null;
	}

}

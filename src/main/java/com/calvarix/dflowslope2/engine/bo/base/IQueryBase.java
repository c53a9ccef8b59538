/*
 * Package-private contract for exposing query parameters as a name-to-value map.
 */
package com.calvarix.dflowslope2.engine.bo.base;

import java.util.HashMap;

interface IQueryBase {
	public HashMap<String, Object> getAllParams();
}

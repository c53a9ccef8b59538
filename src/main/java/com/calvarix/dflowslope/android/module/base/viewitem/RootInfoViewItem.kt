/*
 * Open, empty base type that the row view items extend, passing it their root object and name.
 */
package com.calvarix.dflowslope.android.module.base.viewitem

import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject

open class RootInfoViewItem (rootObject : DfRootObject, name: String) {

}

/*
 * Contract for view models that expose a module colour as an Int.
 */
package com.calvarix.dflowslope.android.compose.viewmodel

interface ModuleColorViewModel {
    val moduleColor: Int
}

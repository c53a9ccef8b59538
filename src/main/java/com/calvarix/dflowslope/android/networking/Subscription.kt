/*
 * Holds a disposed flag that starts false and only this class can change.
 */
package com.calvarix.dflowslope.android.networking

class Subscription {
    var isDisposed: Boolean = false
        private set
}

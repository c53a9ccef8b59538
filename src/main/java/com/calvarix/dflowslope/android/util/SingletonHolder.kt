/*
 * Lazily creates one instance from the first call's argument; double-checked locking stops
 * concurrent first calls from creating two.
 */
package com.calvarix.dflowslope.android.util

    open class SingletonHolder<out T, in A>(creator: (A) -> T) {
        private var creator: ((A) -> T)? = creator
        @Volatile private var instance: T? = null

        fun getInstance(arg: A): T {
            val i = instance
            if (i != null) return i

            return synchronized(this) {
                val i2 = instance
                if (i2 != null) {
                    i2
                } else {
                    val created = creator!!(arg)
                    instance = created
                    // Dropping the creator frees what its lambda captured; arguments passed on
                    // later calls are ignored.
                    creator = null
                    created
                }
            }
        }
    }

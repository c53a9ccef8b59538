package com.calvarix.dflowslope.android.repository

import android.content.Context

/**
 * Each call builds a new repository for the given context.
 */
internal object WorkOrderRepositoryFactory : Function1<Context, WorkOrderRepository> {
    override fun invoke(context: Context): WorkOrderRepository {
        return WorkOrderRepository(context)
    }

}

/*
 * Schedules the reminders delivered by a sync task, once per reminder in the response. On success,
 * the response object is converted through the app's Jackson mapper into a list of
 * MbReminder.Info. Each entry becomes a schedule request to
 * AndroidVersionUtil.startReminderServiceOrWorker, with the event id as the detail view id and
 * EVENT as the root. No receiver is passed, so nothing here waits for the scheduling to finish. On
 * failure, a no-sync toast is shown instead.
 */
package com.calvarix.dflowslope.android.task

import com.calvarix.dflowslope.android.CalvarixApp
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.bo.explicit.ResponseJSONObjectFactory
import com.calvarix.dflowslope.android.util.AndroidVersionUtil
import com.calvarix.dflowslope.android.util.DfEnums
import com.calvarix.dflowslope.mobile2.bo.explict.MbReminder
import com.calvarix.dflowslope2.engine.bo.explicit.DfRootObject
import java.util.ArrayList

/** Completion handler that schedules the reminders contained in a sync response
 * @see LightWeightSafeTask
 *
 */

class ReminderSyncHandler: LightWeightSafeTask.CompletionHandler {
    override fun onTaskComplete(result: ResponseJSONObjectFactory.ResponseJSONObject) {
        // convert ResponseJSONObject to ArrayList of MbReminder.Info
        val javaType = CalvarixApp.getJacksonObjectMapper().typeFactory.constructParametrizedType(ArrayList::class.java, ArrayList::class.java, MbReminder.Info::class.java)
        // convertValue maps the already parsed object tree onto the typed list rather than parsing
        // text. An empty list schedules nothing.
        val reminderInfoList = CalvarixApp.getJacksonObjectMapper().convertValue<ArrayList<MbReminder.Info>>(result.`object`, javaType)
        for (reminderInfo in reminderInfoList) {
            // Each reminder starts its own service or work request. For example, three reminders
            // give three enqueued one-time work requests on API 31 and up.
            AndroidVersionUtil.startReminderServiceOrWorker(
                context = CalvarixApp.getInstance().applicationContext,
                isAlarmIntent = false,
                triggerList = reminderInfo.triggerList.toIntArray(),
                endDate = reminderInfo.endDateUtcStr,
                startDate = reminderInfo.startDateUtcStr,
                root = DfRootObject.Root.EVENT.toString(),
                detailViewId = reminderInfo.eventId.toString(),
                payloadSc = reminderInfo.serviceCode,
                reminderOperation = DfEnums.Intent.Values.ReminderOperation.schedule
            )
        }
    }

    override fun onTaskFailure(result: ResponseJSONObjectFactory.ResponseJSONObject) {
        // The toast text comes from resources of the application instance, because no activity is
        // available here.
        CalvarixApp.showToast(CalvarixApp.getInstance().resources.getString(R.string.toast_notification_no_sync_error))
    }
}

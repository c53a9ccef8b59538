/*
 * Timer task that posts a text assignment to the handler's thread and cancels its own timer there,
 * so the value is set only once.
 */
package com.calvarix.dflowslope.android.module.contact

import android.os.Handler
import android.widget.EditText

import java.util.Timer
import java.util.TimerTask

class ForceEditTextTask internal constructor(private val handler: Handler, private val editText: EditText, private val theValue: String?, private val timer: Timer) : TimerTask()
{
    override fun run() { handler.post { editText.setText(theValue) ; timer.cancel() } }
}

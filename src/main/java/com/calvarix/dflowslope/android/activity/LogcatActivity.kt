/*
 * Shows recent system log lines in a single text row and refreshes them every five seconds, with
 * buttons to change the filter and to email the text. onCreate builds the list adapter and its
 * single EditTextFormItem through setUpView, then calls logcatAlarm. logcatAlarm runs showLogcat
 * at once and starts a CountDownTimer whose onFinish calls logcatAlarm again, so the refresh
 * repeats until the activity is finishing or onDestroy cancels the timer. The filter buttons
 * change showAll, which showLogcat reads on every refresh, and they restart the loop so the new
 * filter shows immediately.
 */
package com.calvarix.dflowslope.android.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.adapter.DfFormAdapter
import com.calvarix.dflowslope.android.util.CommonUtil
import com.calvarix.dflowslope.android.util.TAGNAMES
import com.calvarix.dflowslope.android.view.forms.EditTextFormItem
import com.calvarix.dflowslope.android.view.forms.FormItem
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class LogcatActivity : BaseActivity() {

    private val TAGNAME = TAGNAMES.LogcatActivity.name

    /**
     * Read by showLogcat on each refresh to pick the tag filter; the two filter buttons set it.
     */
    var showAll = false //false shows only gps related logs

    lateinit var adapter : DfFormAdapter<RecyclerView.ViewHolder>

    private var recyclerView : RecyclerView? = null

    /**
     * Assigned in setUpView before the first refresh, so the non-null assertions in showLogcat
     * hold once onCreate has run.
     */
    var logcatOutput: EditTextFormItem? = null
        private set

    /**
     * Replaced by logcatAlarm on every cycle; only the newest timer is kept, so cancelling it
     * stops the refresh loop.
     */
    var timer: CountDownTimer? = null
        private set

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logcat)

        recyclerView = findViewById(R.id.logcat_recycler)
        adapter = DfFormAdapter(ArrayList(), R.layout.form_row, false)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = adapter

        // setUpView has to run before logcatAlarm because showLogcat dereferences logcatOutput.
        adapter.formItems.addAll(setUpView())
        logcatAlarm()
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    private fun setUpView(): ArrayList<FormItem<*, *>> {

        val items = ArrayList<FormItem<*, *>>()

        findViewById<Button>(R.id.logcat_gps_button)!!.setOnClickListener {
            showAll = false
            // Cancelling before restarting keeps a single timer chain; otherwise the old timer's
            // onFinish would start a second refresh loop alongside the new one.
            if (timer != null) { timer!!.cancel(); logcatAlarm() }
        }

        findViewById<Button>(R.id.logcat_all_button)!!.setOnClickListener {
            showAll = true
            if (timer != null) { timer!!.cancel(); logcatAlarm() }
        }

        findViewById<Button>(R.id.logcat_email_button)!!.setOnClickListener {

            // The email text is the app information, a newline, the current log text, then two
            // trailing newlines.
            if (logcatOutput != null && logcatOutput!!.watchValue != null) {
                val output = logcatOutput!!.watchValue!!.toString()
                val email = arrayOf(getString(R.string.dev_email))
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val message = StringBuilder("")
                CommonUtil.appInformation(message, this)
                message.append('\n')
                message.append(output)
                message.append('\n')
                message.append('\n')

                emailIntent.type = "message/rfc822"
                emailIntent.putExtra(Intent.EXTRA_EMAIL, email)
                emailIntent.putExtra(Intent.EXTRA_TEXT, message.toString())
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.logcat_email_subject))
                emailIntent.type = "message/rfc822"

                startActivity(emailIntent)
            } else {
                showToast("Error copying log, please send manually")
            }
        }

        logcatOutput =  EditTextFormItem("")
        logcatOutput!!.fieldLabel = "Console Output"
        logcatOutput!!.setWatchValue("")
        logcatOutput!!.updateText(true)
        items.add(logcatOutput!!)

        return items
    }

    private fun showLogcat() {

        val output = StringBuilder()

        try {
            // With -d, logcat dumps the current buffer and exits, so the read loop below ends. For
            // example, with showAll false the command is "logcat -v time -d GeolocationService:I
            // *:S", which keeps info level and above for that tag and silences every other tag.
            var cmd = "logcat -v time -d"
            if (showAll) {
                // Adds one info-level filter for each TAGNAMES entry.
                TAGNAMES.values().forEach {
                    cmd += " ${it.name}:I"
                }
            } else {
                cmd += " ${TAGNAMES.GeolocationService.name}:I"
            }
            cmd += " *:S"

            val process = Runtime.getRuntime().exec(cmd)

            try {
                // Reads standard output line by line until the process closes it, and restores
                // each line break.
                BufferedReader(InputStreamReader(process.inputStream)).forEachLine {
                    output.append(it).append("\n")
                }
            } finally {
                // Runs even if reading throws, so the streams are closed and the process is
                // destroyed on every path.
                process.errorStream.close()
                process.outputStream.close()
                process.destroy()
            }
        } catch (e: IOException) {
            // After an IOException the output may be partial or empty, and that text is still
            // written below.
            showToast("IOException loading logcat")
        }

        // Rewrites the row only when the text has changed, so an unchanged log does not redraw
        // every five seconds.
        if (logcatOutput!!.watchValue != output.toString()) {
            logcatOutput!!.setWatchValue(output.toString())
            logcatOutput!!.updateText(true)
        }
    }

    private fun logcatAlarm() {
        showLogcat()
        // The total is 5000 ms and ticks come every 1000 ms, but the ticks do nothing, so this
        // acts as a five-second delay before onFinish.
        timer = object: CountDownTimer(5000, 1000) {

            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Stops rescheduling once the activity is finishing; onDestroy also cancels the
                // pending timer.
                if (!isFinishing) {
                    logcatAlarm()
                }
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()

        timer?.cancel()
    }

}

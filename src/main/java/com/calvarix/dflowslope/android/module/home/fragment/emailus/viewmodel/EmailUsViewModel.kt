/*
 * Keeps the contact form's subject and message in a data model and turns them into an ACTION_SEND
 * intent addressed to the developer address from string resources. sendEmail reads the model and
 * passes the body builder to CommonUtil.appInformation. It then starts the send activity directly
 * from the application context, with no chooser, and records success in emailSent. clearFields
 * swaps in a fresh model and resets that flag.
 */
package com.calvarix.dflowslope.android.module.home.fragment.emailus.viewmodel

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast

import androidx.compose.ui.text.input.TextFieldValue

import com.calvarix.dflowslope.android.R
import com.calvarix.dflowslope.android.compose.component.simplescaffold.SimpleScaffoldViewModel
import com.calvarix.dflowslope.android.module.base.viewmodel.BaseViewModel
import com.calvarix.dflowslope.android.module.home.fragment.emailus.datamodel.EmailUsFragmentData
import com.calvarix.dflowslope.android.util.CommonUtil

/**
 * Holds the "email us" form data and sends it through the device's e-mail client
 */
class EmailUsViewModel(app: Application) : BaseViewModel(app), SimpleScaffoldViewModel {

    /**
     * Only this class can reassign it, and clearFields replaces it with a new instance rather than
     * clearing the old one.
     */
    var dataModel = EmailUsFragmentData(app.applicationContext)
        private set
    var emailSent: Boolean = false
        private set

    override val moduleColor: Int
        get() = R.color.black_color

    /**
     * Resets the form data and the sent flag
     */
    fun clearFields() {
        dataModel = EmailUsFragmentData(app.applicationContext)
        emailSent = false
    }

    fun sendEmail() {
        // The casts assume subject holds a String and message a TextFieldValue; a null or any
        // other type makes the cast throw.
        val subjectText = dataModel.subject.value as String
        val messageText = (dataModel.message.value as TextFieldValue).text
        val messageBuilder = StringBuilder(messageText)
        // The blank-line separator is added only when the user typed something, so an empty
        // message leaves whatever appInformation writes at the very top of the body.
        if (messageText.isNotEmpty()) {
            messageBuilder.append("\n\n")
        }
        CommonUtil.appInformation(messageBuilder, app.applicationContext)

        val intent = Intent(Intent.ACTION_SEND)
        // Required because the activity is launched from the application context, which has no
        // task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.type = "message/rfc822"
        intent.putExtra(
            Intent.EXTRA_EMAIL, arrayOf(app.applicationContext.getString(R.string.dev_email))
        )
        intent.putExtra(Intent.EXTRA_TEXT, messageBuilder.toString())
        intent.putExtra(Intent.EXTRA_SUBJECT, subjectText)

        try {
            // emailSent turns true once some app accepts the intent, not when mail is delivered.
            // When no app can handle it, a toast is shown and the flag keeps its previous value.
            app.applicationContext.startActivity(intent)
            emailSent = true
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                app.applicationContext,
                app.applicationContext.getString(R.string.toast_email_no_client),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

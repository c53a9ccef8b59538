/*
 * Builds a text crash report when a thread dies from an uncaught exception, then passes the
 * failure on to the default handler that existed when this object was built. The report joins a
 * timestamp, app information and the stack trace in one StringBuilder. It is logged and handed to
 * sendErrorMail, which opens an email send intent prefilled with it.
 */
package com.calvarix.dflowslope.android.util;

import android.content.Context;
import android.content.Intent;

import com.calvarix.dflowslope.android.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

public class UnCaughtException implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UnCaughtException(Context ctx) {
        context = ctx;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void uncaughtException(Thread thread, Throwable exception) {
        StringBuilder stackInfo = new StringBuilder();
        try {
            Date currentDate = new Date();
            stackInfo.append("Error Report collected on : ").append(currentDate.toString())
                    .append('\n')
                    .append('\n');
            stackInfo.append("Informations :").append('\n');
            CommonUtil.appInformation(stackInfo, context);
            stackInfo.append('\n').append('\n');
            stackInfo.append("Stack:\n");
            // The stack trace is printed into an in-memory writer so its text can be appended to
            // the report.
            final Writer result = new StringWriter();
            final PrintWriter printWriter = new PrintWriter(result);
            exception.printStackTrace(printWriter);
            stackInfo.append(result.toString());
            printWriter.close();
            stackInfo.append('\n');
            stackInfo.append("****  End of current Report ***");
            DLog.e(UnCaughtException.class.getName(), "Error while sendErrorMail" + stackInfo);
            sendErrorMail(  stackInfo );
        } catch (final Throwable ignored) {
            DLog.e(UnCaughtException.class.getName(), "Error while sending error e-mail report: " + stackInfo.toString(), ignored);
        } finally {
            // Runs in finally so the previous handler receives the crash even when reporting
            // failed; when none was set, handling ends here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, exception);
            }
        }
    }

    private void sendErrorMail(final StringBuilder errorContent) {
        // The recipient array holds the single address from the dev_email string resource.
        String emailErrorReport[] = {context.getResources().getString(R.string.dev_email)};
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Needed to start an activity from a context that may not be an Activity.
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String subject = "Oops....";
        StringBuilder body = new StringBuilder(subject + '\n').append('\n').append(errorContent).append('\n').append('\n');
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, emailErrorReport);
        sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your App crashed! Fix it!");
        sendIntent.setType("message/rfc822");
        GitlabLogger.logError("Your App crashed! Fix it!", body.toString());
        this.context.startActivity(sendIntent);
    }


}

/*
 * Opens a platform date dialog set to a given date or to today. It reports the chosen date, or
 * null when cleared, through the onDatePicked callback. The new dialog is handed to
 * setDatePickerDialog so implementers can keep it, and clearFields releases it.
 */
package com.calvarix.dflowslope.android.compose.component.modaldatepicker

import android.app.DatePickerDialog
import android.content.Context
import com.calvarix.dflowslope.android.R
import org.threeten.bp.LocalDate

interface ModalDatePickerViewModel {

    fun setDatePickerDialog(dialog: DatePickerDialog?)

    fun showDatePickerDialog(
        context: Context,
        date: LocalDate?,
        showClearButton: Boolean = false,
        onDatePicked: (LocalDate?)->Unit)
    {
        // DatePickerDialog counts months 0 to 11 while LocalDate counts 1 to 12, so the listener
        // adds one. For example, March arrives as 2 and becomes LocalDate.of(year, 3, day).
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                onDatePicked(LocalDate.of(year, monthOfYear+1, dayOfMonth))
            }

        val dateToSet = date ?: LocalDate.now()
        // The dialog subtracts one from monthValue for the same reason, and a null date makes it
        // open on today.
        val datePickerFragment = DatePickerDialog(
            context,
            onDateSetListener,
            dateToSet.year,
            dateToSet.monthValue - 1,
            dateToSet.dayOfMonth)

        // The neutral button is added only on request, and pressing it passes null to onDatePicked
        // instead of a date.
        if (showClearButton) {
            datePickerFragment.setButton(
                DatePickerDialog.BUTTON_NEUTRAL,
                context.getString(R.string.menuitem_clear),
                { dialog, _ ->
                    onDatePicked(null)
                }
            )
        }

        // define empty negative button
        datePickerFragment.setButton(
            DatePickerDialog.BUTTON_NEGATIVE,
            "",
            { dialog, _ ->
            }
        )


        // The dialog is shown first and then stored, so the kept reference is the dialog just
        // opened.
        datePickerFragment.show()
        setDatePickerDialog(datePickerFragment)
    }

    /**
     * Drops the stored dialog by passing null to setDatePickerDialog.
     */
    fun clearFields() {
        setDatePickerDialog(null)
    }
}

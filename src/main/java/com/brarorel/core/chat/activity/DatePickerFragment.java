/*
 * Date-picker dialog that opens on a preset calendar date and writes the chosen date, formatted by
 * DateUtils, into a target text field. setCalendar and setTargetText are called before the dialog
 * is shown. Without them it opens on today's date and writes into no field.
 */
package com.brarorel.core.chat.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import com.brarorel.core.main.util.DateUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class DatePickerFragment extends DialogFragment  implements DatePickerDialog.OnDateSetListener {

    /**
     * Held weakly, so the fragment does not keep the field alive after its screen is gone.
     */
    private WeakReference<EditText> targetText;
    private Calendar calendar = Calendar.getInstance();

    public void setTargetText (EditText text) {
        targetText = new WeakReference<EditText>(text);
    }

    public void setCalendar (Calendar cal) {
        calendar = cal;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the stored calendar date as the default date in the picker
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // Dates after today can't be picked
        Calendar max = Calendar.getInstance();
        dialog.getDatePicker().setMaxDate (max.getTimeInMillis());

        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        Calendar cal = Calendar.getInstance();
        // The month is zero-based, both as the picker delivers it and as Calendar.set expects it.
        // Hour and minutes keep the current time.
        cal.set (year, month, day);

        if (targetText != null) {

            EditText target = targetText.get();
            target.setText (DateUtils.formatDate(cal.getTime()));
        }
    }
}

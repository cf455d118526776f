// Stand-in for classicmaterialtimepicker's CmtpTimeDialogFragment: a dialog holding a 24-hour
// android.widget.TimePicker (tagged "timePicker") set to the initial time, and an OK button that
// gives the shown time to the listener and closes the dialog.
package com.michaldrabik.classicmaterialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.michaldrabik.classicmaterialtimepicker.listener.OnTime24PickedListener;
import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime24;

public class CmtpTimeDialogFragment extends DialogFragment {
    private int hour;
    private int minute;
    private OnTime24PickedListener listener;

    public static CmtpTimeDialogFragment newInstance() {
        return new CmtpTimeDialogFragment();
    }

    public void setInitialTime24(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public void setOnTime24PickedListener(OnTime24PickedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(requireContext());
        picker.setTag("timePicker");
        picker.setIs24HourView(true);
        // The setters taking Integer are the ones on API 21 and 22 too.
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onTimePicked(new CmtpTime24(picker.getCurrentHour(), picker.getCurrentMinute()));
                })
                .create();
    }
}

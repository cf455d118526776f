// Stand-in for classicmaterialtimepicker's OnTime24PickedListener: gets the time picked with OK.
package com.michaldrabik.classicmaterialtimepicker.listener;

import com.michaldrabik.classicmaterialtimepicker.model.CmtpTime24;

public interface OnTime24PickedListener {

    void onTimePicked(CmtpTime24 time);
}

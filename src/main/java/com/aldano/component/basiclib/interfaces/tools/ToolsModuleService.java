/*
 * Service contract that hands out date, time and party-size picker dialogs, each as an
 * RxDialogFragment or as a framework android.app.DialogFragment. Overloads that take a Callback
 * let the caller receive what was picked as a Bundle instead of through other means.
 */
package com.aldano.component.basiclib.interfaces.tools;

import android.app.DialogFragment;
import android.os.Bundle;

import com.trello.rxlifecycle3.components.support.RxDialogFragment;

public interface ToolsModuleService {


    RxDialogFragment getDateTimeScopePicker();

    RxDialogFragment getDateTimeScopePicker(Callback callback);

    DialogFragment getFlutterDateTimeScopePicker();

    DialogFragment getFlutterDateTimeScopePicker(Callback callback);

    RxDialogFragment getDateTimePicker();

    RxDialogFragment getBookingPartySizeTimeSelector();

    DialogFragment getFlutterBookingPartySizeTimeSelector();

    DialogFragment getFlutterPartySizeDateTimeSelector();

    DialogFragment getFlutterPartySizeDateTimeSelector(Callback callback);

    RxDialogFragment getBookingPartySizeTimeSelectorFragment();

    RxDialogFragment getSearchPartySizeTimeSelector();

    RxDialogFragment getSearchPartySizeTimeSelector(Callback callback);

    RxDialogFragment getSearchPartySizeTimeSelectorFragment();

    /**
     * Single-method result hook that receives the picker's output packed in a Bundle.
     */
    interface Callback {
        void callBack(Bundle params);
    }
}

package app.brarovio;

import android.app.DialogFragment;

import com.aldano.bizlogin.fragment.AldanoBookingPartySizeDateTimeSelector;
import com.aldano.bizlogin.fragment.AldanoBookingPartySizeDateTimeSelectorFragment;
import com.aldano.bizlogin.fragment.AldanoDateTimeScopePickerDialog;
import com.aldano.bizlogin.fragment.AldanoFlutterDateTimeScopePickerDialog;
import com.aldano.bizlogin.fragment.AldanoFlutterPartySizeDateTimeSelector;
import com.aldano.bizlogin.fragment.AldanoSearchPartySizeDateTimeSelector;
import com.aldano.bizlogin.fragment.AldanoSearchPartySizeDateTimeSelectorFragment;
import com.aldano.bizlogin.fragment.FlutterBookingPartySizeDateTimeSelector;
import com.aldano.biztools.fragment.AldanoDateTimePickerDialog;
import com.aldano.component.basiclib.interfaces.tools.ToolsModuleService;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

/**
 * The tools module's picker dialogs, registered by {@link BizToolsApplicationLike}: each call builds
 * a new selector; the callback overloads hand the chosen values back to the caller.
 */
public class ToolsModuleServiceImpl implements ToolsModuleService {

    @Override
    public RxDialogFragment getDateTimeScopePicker() {
        return new AldanoDateTimeScopePickerDialog();
    }

    @Override
    public RxDialogFragment getDateTimeScopePicker(Callback callback) {
        return new AldanoDateTimeScopePickerDialog(callback);
    }

    @Override
    public DialogFragment getFlutterDateTimeScopePicker() {
        return new AldanoFlutterDateTimeScopePickerDialog();
    }

    @Override
    public DialogFragment getFlutterDateTimeScopePicker(Callback callback) {
        return new AldanoFlutterDateTimeScopePickerDialog(callback);
    }

    @Override
    public RxDialogFragment getDateTimePicker() {
        return new AldanoDateTimePickerDialog();
    }

    @Override
    public RxDialogFragment getBookingPartySizeTimeSelector() {
        return new AldanoBookingPartySizeDateTimeSelector();
    }

    @Override
    public DialogFragment getFlutterBookingPartySizeTimeSelector() {
        return new FlutterBookingPartySizeDateTimeSelector();
    }

    @Override
    public DialogFragment getFlutterPartySizeDateTimeSelector() {
        return new AldanoFlutterPartySizeDateTimeSelector();
    }

    @Override
    public DialogFragment getFlutterPartySizeDateTimeSelector(Callback callback) {
        return new AldanoFlutterPartySizeDateTimeSelector(callback);
    }

    @Override
    public RxDialogFragment getBookingPartySizeTimeSelectorFragment() {
        return new AldanoBookingPartySizeDateTimeSelectorFragment();
    }

    @Override
    public RxDialogFragment getSearchPartySizeTimeSelector() {
        return new AldanoSearchPartySizeDateTimeSelector();
    }

    @Override
    public RxDialogFragment getSearchPartySizeTimeSelector(Callback callback) {
        return new AldanoSearchPartySizeDateTimeSelector(callback);
    }

    @Override
    public RxDialogFragment getSearchPartySizeTimeSelectorFragment() {
        return new AldanoSearchPartySizeDateTimeSelectorFragment();
    }
}

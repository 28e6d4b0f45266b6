/*
 * Builds and shows the app's dialogs from static helpers: two bottom menus listing MenusArrayBean
 * rows, one network-error alert, and a generic two-button message dialog. Each path inflates a
 * layout and lets DialogUtils or AlertDialog.Builder create the dialog. Click and dismiss lambdas
 * are routed to the public static on...Clicked and on...Dismissed methods. Every show() call sits
 * in a try that logs the exception instead of rethrowing. The only shared state is the static
 * networkErrorShowing flag, which is raised before the error alert is shown and cleared by its
 * dismiss listener.
 */
package menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.MenusArrayBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.aldano.component.wigets.view.dialog.adapter.BottomRecyclerAdapter;
import com.aldano.component.wigets.view.dialog.adapter.MenusBottomRecyclerAdapter;
import com.aldano.framework.utils.ActivityUtils;

import java.util.List;

import app.json.DensityUtil;
import app.util.DialogUtils;
import app.util.LogUtils;

public class DialogHelper {
    /**
     * Raised just before the network-error alert is shown and cleared only by its dismiss
     * listener. Calls to showNetworkErrorDialog return early while it is set. It is static, so it
     * is shared by every activity rather than tied to one dialog.
     */
    public static boolean networkErrorShowing;

    /**
     * Shows a full-width bottom menu whose rows come from list through BottomRecyclerAdapter.
     * listener receives the adapter's item clicks, and the close image dismisses the dialog. The
     * dialog is not returned, so callers hold no reference to it.
     */
    public static void showBottomMenuDialog(final Activity activity, List<MenusArrayBean> list,
                                            CubeRecyclerViewAdapter.OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_bottom_dialog_layout, null);
        // The 56 dp value goes through DensityUtil.dip2px before it is used as padding; which edge
        // it pads is decided by DialogUtils.
        final AlertDialog dialog = DialogUtils.createBottomDialogWithPadding(activity, view, R.style.aldanoTransparent,
                0, DensityUtil.dip2px(56.0F), 0, 0);

        // Sizing is skipped if the dialog has no window. Otherwise the window spans the full width
        // and its height follows the list.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // The close image calls onBottomDialogCloseClicked with the final dialog captured above.
        view.findViewById(R.id.bottom_dialog_close_image).setOnClickListener(v ->
                onBottomDialogCloseClicked(dialog, v)
        );
        RecyclerView recyclerView = view.findViewById(R.id.bottom_dialog_recycler);
        CubeRecyclerViewAdapter<MenusArrayBean> adapter = new BottomRecyclerAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
        adapter.setItems(list);
        // show() can throw, for example when the activity's window is already gone. The failure is
        // only logged, and the method returns normally either way.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Uses the same layout, padding, sizing and try-around-show as showBottomMenuDialog. Only the
     * row adapter (MenusBottomRecyclerAdapter, built from a BaseActivity) and the close handler
     * differ, so a change to the shared setup has to be made in both methods.
     */
    public static void showMenusBottomDialog(BaseActivity activity, List<MenusArrayBean> list, CubeRecyclerViewAdapter.OnItemClickListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_bottom_dialog_layout, null);
        final AlertDialog dialog = DialogUtils.createBottomDialogWithPadding(activity, view, R.style.aldanoTransparent,
                0, DensityUtil.dip2px(56.0F), 0, 0);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        view.findViewById(R.id.bottom_dialog_close_image).setOnClickListener(v ->
                onMenusDialogCloseClicked(dialog, v)
        );
        RecyclerView recyclerView = view.findViewById(R.id.bottom_dialog_recycler);
        CubeRecyclerViewAdapter<MenusArrayBean> adapter = new MenusBottomRecyclerAdapter(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(listener);
        adapter.setItems(list);
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Close-image handler for showBottomMenuDialog; dismissal is left to
     * DialogUtils.dismissDialog.
     */
    public static void onBottomDialogCloseClicked(AlertDialog dialog, View v) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Close-image handler for showMenusBottomDialog, kept separate from onBottomDialogCloseClicked
     * even though both do the same thing.
     */
    public static void onMenusDialogCloseClicked(AlertDialog dialog, View v) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * Shows the failure alert with the network_error message and an OK button. It returns silently
     * when the activity is not alive or when networkErrorShowing is already set. Liveness is
     * checked first, so a dead activity never reads the flag.
     */
    public static void showNetworkErrorDialog(final Activity activity) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        if (networkErrorShowing) {
            return;
        }
        // Any way the dialog closes (the button, back, or a programmatic dismiss) fires this
        // listener. This is what allows a later call to show the alert again.
        DialogInterface.OnDismissListener onDismissListener = (dialog) -> onNetworkErrorDismissed(dialog);

        DialogInterface.OnClickListener positiveListener = (dialog, which) ->
                onNetworkErrorButtonClicked(dialog, which)
        ;
        // Only the dismiss listener and the positive listener are supplied. The meaning of the two
        // boolean arguments is defined inside DialogUtils.
        Dialog dialog = DialogUtils.createAlertDialog(activity,
                activity.getString(R.string.failure),
                activity.getString(R.string.network_error),
                null, activity.getString(R.string.ok), false, true, onDismissListener,
                null, positiveListener);
        // Liveness is checked again because the activity may have finished while the dialog was
        // being built. The flag is raised before show(), so any call arriving while the alert is
        // up is turned away.
        if (ActivityUtils.isActivityAlive(activity)) {
            networkErrorShowing = true;
            try {
                dialog.show();
            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }
        }
    }

    /**
     * Dismiss listener of the network-error alert; clearing the flag here lets the next
     * showNetworkErrorDialog call build a new alert.
     */
    public static void onNetworkErrorDismissed(DialogInterface dialog) {
        networkErrorShowing = false;
    }

    /**
     * OK-button handler. The flag is not touched here; it is reset by onNetworkErrorDismissed when
     * the dismissal happens.
     */
    public static void onNetworkErrorButtonClicked(DialogInterface dialog, int which) {
        DialogUtils.dismissDialog(dialog);
    }

    /**
     * 创建并显示一个通用的消息对话框
     *
     * @param activity                  目标界面实例
     * @param title                     标题
     * @param message                   提示
     * @param leftText                  左侧按钮
     * @param rightText                 右侧按钮
     * @param leftButtonClickListener   左侧按钮事件
     * @param rightButtonClickListener  右侧按钮事件
     * @param cancelable                是否可取消
     * @param cancelOutSideDismissState 点击对话框外部是否关闭
     * @return 返回对话框实例
     */
    public static AlertDialog createMessageDialog(Activity activity, String title, String message,
                                                  String leftText, String rightText,
                                                  final DialogInterface.OnClickListener leftButtonClickListener,
                                                  final DialogInterface.OnClickListener rightButtonClickListener,
                                                  boolean cancelable, boolean cancelOutSideDismissState) {
        // The custom dialog_black_style view replaces the builder's standard layout. The title,
        // message and buttons are therefore driven only by the TextViews found below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutSideDismissState);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_black_style, null);
        dialog.setView(view);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_content);
        TextView leftButton = (TextView) view.findViewById(R.id.dialog_left_button);
        TextView rightButton = (TextView) view.findViewById(R.id.dialog_right_button);

        // 设置标题
        if (TextUtils.isEmpty(title)) {
            // An empty or null title hides the title view rather than leaving a blank line.
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        // message is set even when it is null or empty; TextView shows nothing for null.
        messageView.setText(message);
        // A button is shown and wired only when its text is non-empty. If both texts are empty,
        // the dialog has no buttons, and the user can close it only through back or an outside
        // touch, if the two flags allow it.
        if (TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setText(leftText);
            // onLeftButtonClicked does not dismiss the dialog. Closing it is up to the supplied
            // listener or to the caller holding the returned dialog.
            leftButton.setOnClickListener(v ->
                    onLeftButtonClicked(leftButtonClickListener, dialog, v)
            );
        }
        if (TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText(rightText);
            rightButton.setOnClickListener(v ->
                    onRightButtonClicked(rightButtonClickListener, dialog, v)
            );
        }
        // A failed show is only logged and the dialog is still returned, so callers cannot assume
        // it is visible.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return dialog;
    }

    /**
     * Forwards the click with which = 0, not a DialogInterface.BUTTON_* constant. A listener
     * shared by both buttons therefore cannot tell them apart from that argument. A null listener
     * makes the button do nothing.
     */
    public static void onLeftButtonClicked(DialogInterface.OnClickListener leftButtonClickListener,
                                           AlertDialog dialog, View v) {
        if (leftButtonClickListener != null) {
            leftButtonClickListener.onClick(dialog, 0);
        }
    }


    /**
     * Mirrors onLeftButtonClicked, and also passes which = 0.
     */
    public static void onRightButtonClicked(DialogInterface.OnClickListener rightButtonClickListener,
                                            AlertDialog dialog, View v) {
        if (rightButtonClickListener != null) {
            rightButtonClickListener.onClick(dialog, 0);
        }
    }
}

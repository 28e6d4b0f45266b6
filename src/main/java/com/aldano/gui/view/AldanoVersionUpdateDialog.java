/*
 * Builds and immediately shows a non-cancelable update prompt as soon as it is constructed. The
 * message comes from the DATA.whats_new field of the given JSON, with a default string used when
 * that field is empty. In the custom layout, the later button logs a Mixpanel event and dismisses
 * the dialog. The update button turns the whole JSON into a response bean, hands it to
 * UpdateManager.updateNow, and then dismisses. The optional source argument decides whether the
 * don't-remind checkbox and its label stay visible.
 */
package com.aldano.gui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.aldano.gui.R;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.bean.response.AldanoNoticeVersionResponseBean;
import com.aldano.gui.update.UpdateManager;
import com.aldano.gui.utils.JsonUtils;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class AldanoVersionUpdateDialog extends AlertDialog.Builder {

    private Context context;
    private JSONObject jsonObject;

    private AldanoCache aldanoCache;

    private String source;

    private String projectToken = "YOUR_MIXPANEL_PROJECT_TOKEN";
    public MixpanelAPI mixpanel;

    public AldanoVersionUpdateDialog(Context context, JSONObject jsonObject) {
        super(context);
        this.context = context;
        this.jsonObject = jsonObject;
        // This constructor leaves source null, so the don't-remind row is always shown.
        initVersionUpdateDialog();
    }

    public AldanoVersionUpdateDialog(Context context, JSONObject jsonObject, String source) {
        super(context);
        this.context = context;
        this.jsonObject = jsonObject;
        this.source = source;
        initVersionUpdateDialog();
    }

    private void initVersionUpdateDialog() {
        aldanoCache = AldanoCache.getInstance(context);
        mixpanel = MixpanelAPI.getInstance(context, context.getString(R.string.mixpanel_project_token));

        // Back presses and outside taps cannot close the dialog, so only the two layout buttons
        // dismiss it.
        setCancelable(false);
        setTitle(context.getString(R.string.app_update));

        try {
            if (jsonObject != null) {
                // A missing DATA or whats_new key throws JSONException, which is caught below, so
                // the dialog then shows with no message at all; a null jsonObject gives the same
                // result.
                JSONObject dataObject = jsonObject.getJSONObject("DATA");
                String whatsNew = dataObject.getString("whats_new");

                if (TextUtils.isEmpty(whatsNew)) {
                    setMessage(context.getString(R.string.update_message));
                } else {
                    setMessage(whatsNew);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.update, null);

        setView(layout);

        // show() runs inside the constructor, so callers receive a dialog that is already on
        // screen. The returned AlertDialog is kept so the click handlers attached afterwards can
        // dismiss it.
        final AlertDialog updateAlerDialog = show();

        CheckBox dontRemindCheckBox = (CheckBox) layout.findViewById(R.id.aldano_update_dont_remind_checkbox);
        dontRemindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });

        // The "don't remind" option is hidden when opened from the settings screen
        if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase("Setting")) {
            dontRemindCheckBox.setVisibility(View.GONE);
            layout.findViewById(R.id.aldano_update_dont_remind_textview).setVisibility(View.GONE);
        }

        View updateNow = layout.findViewById(R.id.aldano_update_update_button);
        View maybeLater = layout.findViewById(R.id.aldano_update_cancel_button);

        maybeLater.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mixpanel.track("Navigation_Version_Maybe_Later_Button_Click");
                updateAlerDialog.dismiss();
            }
        });

        updateNow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (jsonObject != null) {
                    // The full JSON string, not just the DATA object, is mapped onto the response
                    // bean. With a null jsonObject the button only dismisses.
                    UpdateManager.updateNow(context, JsonUtils.fromJson(jsonObject.toString(), AldanoNoticeVersionResponseBean.class));
                }
                updateAlerDialog.dismiss();
            }
        });
    }
}

/*
 * Renders a list of custom booking questions in a RecyclerView. Each question becomes one of three
 * row kinds, chosen from its input type: a tappable select row, a single-option checkbox row, or a
 * number row with plus and minus buttons. getItemViewType picks the kind, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the holder from the bean's title,
 * level, answer keywords and selected answer. The adapter never changes an answer itself. Taps are
 * passed out with the row position through three optional listeners set by the add... methods, and
 * the caller is expected to update the beans and refresh the list.
 */
package com.aldano.gui.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoCustomQuestionBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import java.util.List;

public class AldanoCustomQuestionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys returned by getItemViewType and checked by onCreateViewHolder and onBindViewHolder;
     * their values only need to be distinct from each other.
     */
    private static final int VIEWTYPE_CQ_SELECT = 101;
    private static final int VIEWTYPE_CQ_CHECKBOX = 102;
    private static final int VIEWTYPE_CQ_NUMBER = 103;

    /**
     * Supplies the layout inflater for every row, and the context used for fonts and drawables in
     * every holder.
     */
    private AldanoBaseActivity aldanoBaseActivity;
    /**
     * The caller's list is kept by reference, so changes the caller makes to it show on the next
     * bind; a null list gives zero items.
     */
    private List<AldanoCustomQuestionBean> customQuestionsList;

    /**
     * Each of the three listeners is optional and is replaced, not added to, by its add... method;
     * while one is null, the matching tap does nothing.
     */
    private CustomQuestionViewClickListener customQuestionViewClickListener;
    private CustomQuestionNumberAddViewClickListener customQuestionNumberAddViewClickListener;//点击add
    private CustomQuestionNumberSubViewClickListener customQuestionNumberSubViewClickListener;//点击减

    public AldanoCustomQuestionRecyclerAdapter(AldanoBaseActivity aldanoBaseActivity, List<AldanoCustomQuestionBean> customQuestionsList) {
        this.aldanoBaseActivity = aldanoBaseActivity;
        this.customQuestionsList = customQuestionsList;
    }

    /**
     * Maps input_type ignoring case, so "Checkbox" gives VIEWTYPE_CQ_CHECKBOX (102). A null list,
     * an out-of-range position, an empty type or any other value such as "text" falls back to the
     * select row (101).
     */
    @Override
    public int getItemViewType(int position) {
        if (customQuestionsList != null && customQuestionsList.size() > position) {
            String inputType = customQuestionsList.get(position).getInput_type();//获取input type
            if (!TextUtils.isEmpty(inputType)) {
                if (inputType.equalsIgnoreCase("select")) {
                    return VIEWTYPE_CQ_SELECT;
                } else if (inputType.equalsIgnoreCase("checkbox")) {
                    return VIEWTYPE_CQ_CHECKBOX;
                } else if (inputType.equalsIgnoreCase("number")) {
                    return VIEWTYPE_CQ_NUMBER;
                }
            }
        }
        return VIEWTYPE_CQ_SELECT;
    }

    /**
     * Inflates against parent without attaching, because RecyclerView attaches the view itself.
     * Every view type other than checkbox and number gets the select layout, which matches the
     * fallback in getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEWTYPE_CQ_CHECKBOX) {
            View rootView = aldanoBaseActivity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_booking_process_cq_check, parent, false);
            return new CheckBoxQuestionViewHolder(rootView);
        } else if (viewType == VIEWTYPE_CQ_NUMBER) {
            View rootView = aldanoBaseActivity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_booking_process_cq_num, parent, false);
            return new NumberQuestionViewHolder(rootView);
        } else {
            View rootView = aldanoBaseActivity.getAldanoBaseLayoutInflater().inflate(R.layout.activity_booking_process_cq_selct, parent, false);
            return new SelectQuestionViewHolder(rootView);
        }
    }

    /**
     * Dispatches on the holder's own view type, which was fixed when the holder was created, so
     * each cast below matches the holder class made in onCreateViewHolder. A position past the
     * list's end binds nothing and leaves the holder as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (customQuestionsList != null && customQuestionsList.size() > position) {
            // 获取list对象
            AldanoCustomQuestionBean customQuestionBean = customQuestionsList.get(position);
            String questionTitle = customQuestionBean.getQuestion_text();
            List<String> answers = customQuestionBean.getAnswer_keyword();
            String selectAnswer = customQuestionBean.getSelected_answer();

            switch (holder.getItemViewType()) {
                case VIEWTYPE_CQ_SELECT://单选按钮
                    SelectQuestionViewHolder selectQuestionViewHolder = (SelectQuestionViewHolder) holder;
                    int selcQuestionLevel = customQuestionBean.getCustomQuestionLevel();
                    // The level badge shows only for a positive level, so 2 shows "2", and it is
                    // hidden for 0 or less so that a recycled row does not keep an earlier badge.
                    if (selcQuestionLevel > 0) {
                        selectQuestionViewHolder.selectLevelTextView.setText(selcQuestionLevel + "");
                        selectQuestionViewHolder.selectLevelTextView.setVisibility(View.VISIBLE);
                    } else {
                        selectQuestionViewHolder.selectLevelTextView.setVisibility(View.GONE);
                    }

                    // An empty title clears the text and an empty answer shows the layout's
                    // answer text, so a recycled holder never shows another question's title
                    // or answer.
                    if (!TextUtils.isEmpty(questionTitle)) {
                        selectQuestionViewHolder.selectTitleTextView.setText(questionTitle);
                    } else {
                        selectQuestionViewHolder.selectTitleTextView.setText("");
                    }
                    if (!TextUtils.isEmpty(selectAnswer)) {
                        selectQuestionViewHolder.selectAnswerTextView.setText(selectAnswer);
                    } else {
                        selectQuestionViewHolder.selectAnswerTextView.setText(selectQuestionViewHolder.layoutAnswerText);
                    }
                    break;

                case VIEWTYPE_CQ_CHECKBOX://多选按钮
                    CheckBoxQuestionViewHolder checkBoxQuestionViewHolder = (CheckBoxQuestionViewHolder) holder;
                    int checkBoxQuestionLevel = customQuestionBean.getCustomQuestionLevel();
                    // Same level badge rule as the select row.
                    if (checkBoxQuestionLevel > 0) {
                        checkBoxQuestionViewHolder.checkboxLevelTextView.setText(checkBoxQuestionLevel + "");
                        checkBoxQuestionViewHolder.checkboxLevelTextView.setVisibility(View.VISIBLE);
                    } else {
                        checkBoxQuestionViewHolder.checkboxLevelTextView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(questionTitle)) {
                        checkBoxQuestionViewHolder.checkBoxTitleTextView.setText(questionTitle);
                    }
                    // The first answer keyword is the text of the checkbox's only option; with no
                    // keywords it stays empty.
                    String selectCheckBoxAnswer = "";
                    if (answers != null && answers.size() > 0) {
                        selectCheckBoxAnswer = answers.get(0);//选项文字
                    }
                    // The row is ticked only when the stored answer equals that option, ignoring
                    // case. With keywords ["Yes"], a selected "yes" shows "yes" ticked. A selected
                    // "No", or no selection at all, shows "Yes" unticked.
                    if (!TextUtils.isEmpty(selectAnswer)) {
                        if (selectAnswer.equalsIgnoreCase(selectCheckBoxAnswer)) {
                            //当前已经选中，设置为已check
                            checkBoxQuestionViewHolder.checkBoxAnswerTextView.setText(selectAnswer);
                            checkBoxQuestionViewHolder.checkBoxCheckBoxImageView.setImageDrawable(ContextCompat.getDrawable(aldanoBaseActivity.getAldanoBaseContext(),
                                    R.drawable.check_box_checked));
                        } else {
                            //没选中
                            checkBoxQuestionViewHolder.checkBoxAnswerTextView.setText(selectCheckBoxAnswer);
                            checkBoxQuestionViewHolder.checkBoxCheckBoxImageView.setImageDrawable(ContextCompat.getDrawable(aldanoBaseActivity.getAldanoBaseContext(),
                                    R.drawable.check_box_unchecked));
                        }
                    } else {
                        checkBoxQuestionViewHolder.checkBoxAnswerTextView.setText(selectCheckBoxAnswer);
                        checkBoxQuestionViewHolder.checkBoxCheckBoxImageView.setImageDrawable(ContextCompat.getDrawable(aldanoBaseActivity.getAldanoBaseContext(),
                                R.drawable.check_box_unchecked));
                    }
                    break;
                case VIEWTYPE_CQ_NUMBER://数字加减
                    NumberQuestionViewHolder numberQuestionViewHolder = (NumberQuestionViewHolder) holder;
                    int numberCustomQuestionLevel = customQuestionBean.getCustomQuestionLevel();
                    // Same level badge rule as the other two row kinds.
                    if (numberCustomQuestionLevel > 0) {
                        numberQuestionViewHolder.numberLevelTextView.setText(numberCustomQuestionLevel + "");
                        numberQuestionViewHolder.numberLevelTextView.setVisibility(View.VISIBLE);
                    } else {
                        numberQuestionViewHolder.numberLevelTextView.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(questionTitle)) {
                        numberQuestionViewHolder.numberTitleTextView.setText(questionTitle);
                    }
                    // The shown value is the selected answer if there is one, otherwise the first
                    // keyword, otherwise "0". For example, no selection with keywords ["2"] shows
                    // "2".
                    String numberAnswer = "0";
                    if (answers != null && answers.size() > 0) {
                        numberAnswer = answers.get(0);//数字
                    }
                    if (!TextUtils.isEmpty(selectAnswer)) {
                        numberQuestionViewHolder.numberAnswerTextView.setText(selectAnswer);
                    } else {
                        numberQuestionViewHolder.numberAnswerTextView.setText(numberAnswer);
                    }

                    // New listeners are set on every bind and capture the position being bound, so
                    // the plus and minus taps report that position rather than reading it from the
                    // holder at tap time.
                    numberQuestionViewHolder.numberAnswerAddImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (customQuestionNumberAddViewClickListener != null) {
                                customQuestionNumberAddViewClickListener.onCustomQuestionNumberAddViewClick(v, position);
                            }
                        }
                    });
                    numberQuestionViewHolder.numberAnswerSubImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (customQuestionNumberSubViewClickListener != null) {
                                customQuestionNumberSubViewClickListener.onCustomQuestionNumberSubViewClick(v, position);
                            }
                        }
                    });

                    //根据当前的值，设置-是否enable
                    String currentAnswerString = numberQuestionViewHolder.numberAnswerTextView.getText().toString();
                    // The minus button's state comes from the text just written, not from the
                    // bean. Text that is not an integer is logged and counts as 0. So "3" enables
                    // minus and shows the active image, while "0", "-1" or "abc" disables it and
                    // shows the inactive one.
                    Integer currentAnswerInt = 0;
                    try {
                        currentAnswerInt = Integer.valueOf(currentAnswerString);
                    } catch (NumberFormatException e) {
                        LogUtils.exception(e);
                    }
                    if (currentAnswerInt > 0) {
                        numberQuestionViewHolder.numberAnswerSubImageView.setImageDrawable(ContextCompat.getDrawable(aldanoBaseActivity.getAldanoBaseContext(), R.drawable.booking_process_subtraction_active));
                        numberQuestionViewHolder.numberAnswerSubImageView.setEnabled(true);
                    } else {
                        numberQuestionViewHolder.numberAnswerSubImageView.setImageDrawable(ContextCompat.getDrawable(aldanoBaseActivity.getAldanoBaseContext(), R.drawable.booking_process_subtraction_inactive));
                        numberQuestionViewHolder.numberAnswerSubImageView.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list reports no rows.
        return customQuestionsList == null ? 0 : customQuestionsList.size();
    }

    /**
     * Called with the tapped row view and its layout position when a select or checkbox row is
     * tapped.
     */
    public interface CustomQuestionViewClickListener {
        void onCustomQuestionViewClick(View view, int position);
    }

    /**
     * Receives plus taps on a number row, with the position captured when that row was bound.
     */
    public interface CustomQuestionNumberAddViewClickListener {
        void onCustomQuestionNumberAddViewClick(View view, int position);
    }

    /**
     * Receives minus taps on a number row, with the position captured when that row was bound; the
     * tap arrives only while minus is enabled, that is while the shown value is above 0.
     */
    public interface CustomQuestionNumberSubViewClickListener {
        void onCustomQuestionNumberSubViewClick(View view, int position);
    }

    /**
     * Replaces any previous listener; passing null turns the callback off. The other two add...
     * methods work the same way.
     */
    public void addCustomQuestionViewClickListener(CustomQuestionViewClickListener listener) {
        this.customQuestionViewClickListener = listener;
    }

    public void addCustomQuestionNumberAddViewClickListener(CustomQuestionNumberAddViewClickListener listener) {
        this.customQuestionNumberAddViewClickListener = listener;
    }

    public void addCustomQuestionNumberSubViewClickListener(CustomQuestionNumberSubViewClickListener listener) {
        this.customQuestionNumberSubViewClickListener = listener;
    }

    /**
     * Holds the select row's views, applies each font once at creation, and reports a tap anywhere
     * on the row.
     */
    private class SelectQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Answer text from the inflated layout, read before any bind, and used when the question
         * has no selected answer.
         */
        private CharSequence layoutAnswerText;
        TextView selectLevelTextView;
        TextView selectTitleTextView;
        TextView selectAnswerTextView;

        private SelectQuestionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            selectLevelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_select_level_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), selectLevelTextView, R.font.opensans_semibold);

            selectTitleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_select_title_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), selectTitleTextView, R.font.opensans_regular);

            selectAnswerTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_select_answer_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), selectAnswerTextView, R.font.opensans_bold);
            // Read here, before onBindViewHolder writes any answer, so the fallback is the
            // layout's own text and not an earlier question's answer.
            layoutAnswerText = selectAnswerTextView.getText();
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position as currently laid out, and the listener
            // receives it as the index into the question list.
            int position = getLayoutPosition();
            if (customQuestionViewClickListener != null) {
                customQuestionViewClickListener.onCustomQuestionViewClick(v, position);
            }
        }
    }

    /**
     * Same pattern as the select holder, plus an image view that onBindViewHolder switches between
     * the checked and unchecked drawables.
     */
    private class CheckBoxQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView checkboxLevelTextView;
        TextView checkBoxTitleTextView;
        TextView checkBoxAnswerTextView;
        ImageView checkBoxCheckBoxImageView;

        private CheckBoxQuestionViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            checkboxLevelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_level_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), checkboxLevelTextView, R.font.opensans_semibold);

            checkBoxTitleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_title_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), checkBoxTitleTextView, R.font.opensans_regular);
            checkBoxAnswerTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_answer_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), checkBoxAnswerTextView, R.font.opensans_bold);
            checkBoxCheckBoxImageView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_checkbox_imageview);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            if (customQuestionViewClickListener != null) {
                customQuestionViewClickListener.onCustomQuestionViewClick(v, position);
            }
        }
    }

    /**
     * Holds the number row's views; the plus and minus images get their click listeners in
     * onBindViewHolder rather than here.
     */
    private class NumberQuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numberLevelTextView;
        TextView numberTitleTextView;
        TextView numberAnswerTextView;
        ImageView numberAnswerAddImageView;
        ImageView numberAnswerSubImageView;

        private NumberQuestionViewHolder(View itemView) {
            super(itemView);
            numberLevelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_level_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), numberLevelTextView, R.font.opensans_semibold);

            numberTitleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_title_textview);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), numberTitleTextView, R.font.opensans_regular);

            numberAnswerTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_value_textview);
            numberAnswerTextView.setOnClickListener(this);
            AldanoUtils.applyFont(aldanoBaseActivity.getAldanoBaseContext(), numberAnswerTextView, R.font.opensans_bold);

            numberAnswerAddImageView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_add_imageview);
            numberAnswerSubImageView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_sub_imageview);
        }

        /**
         * Tells plus from minus by view id and reports the current layout position; a view with
         * any other id calls no listener.
         */
        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            int viewId = v.getId();

            if (viewId == R.id.activity_booking_process_custom_question_number_add_imageview) {
                //点击了+号
                if (customQuestionNumberAddViewClickListener != null) {
                    customQuestionNumberAddViewClickListener.onCustomQuestionNumberAddViewClick(v, position);
                }
            } else if (viewId == R.id.activity_booking_process_custom_question_number_sub_imageview) {
                //点击了-号
                if (customQuestionNumberSubViewClickListener != null) {
                    customQuestionNumberSubViewClickListener.onCustomQuestionNumberSubViewClick(v, position);
                }

            }

        }
    }
}

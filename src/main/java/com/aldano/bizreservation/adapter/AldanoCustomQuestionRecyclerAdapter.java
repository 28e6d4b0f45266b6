/*
 * Shows a list of custom booking questions as one RecyclerView row per question, using one of four
 * row layouts picked from each question's input type: select, checkbox, number stepper or free
 * text. getItemViewType turns the type string into a view type constant, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the holder back by that same
 * constant to fill in level, title and answer. The adapter never changes the questions itself:
 * taps, stepper presses and typed text go out through optional listener interfaces, and the owner
 * is expected to update the beans and ask for a rebind. The questions list and the enabled flag
 * are read on every bind, so changes to either show only after the affected rows are bound again.
 */
package com.aldano.bizreservation.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import resources.R;
import app.util.AppUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCustomQuestionBean;
import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.List;

/**
 * Every row-specific value comes from the bean at bind time, so a recycled holder shows the new
 * question's data after onBindViewHolder, except for the parts a branch leaves untouched.
 */
public class AldanoCustomQuestionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public AldanoBaseActivity activity;
    /**
     * Read live by getItemCount, getItemViewType and onBindViewHolder; a null list gives an empty
     * adapter, not a crash.
     */
    public List<AldanoCustomQuestionBean> questions;
    /**
     * Any of the four listeners may be left null; every dispatch point checks for null before
     * calling.
     */
    public CustomQuestionViewClickListener viewClickListener;
    public CustomQuestionNumberAddViewClickListener numberAddListener;
    public CustomQuestionNumberSubViewClickListener numberSubListener;
    public CustomQuestionInputTextOnTextInputListener inputTextListener;
    /**
     * When false, the bind step paints the level, title and answer text grey; it is only read
     * during bind.
     */
    public boolean enabled = true;
    /**
     * These four distinct values tie getItemViewType, onCreateViewHolder and the bind switch
     * together; a new input type needs a constant, a layout branch and a bind case in all three.
     */
    public static final int TYPE_SELECT = 101;
    public static final int TYPE_CHECKBOX = 102;
    public static final int TYPE_NUMBER = 103;
    public static final int TYPE_TEXT = 104;

    public AldanoCustomQuestionRecyclerAdapter(AldanoBaseActivity activity,
                                              List<AldanoCustomQuestionBean> questions) {
        this.activity = activity;
        this.questions = questions;
    }

    public interface CustomQuestionViewClickListener {
        void onCustomQuestionViewClick(View view, int position);
    }

    public void setViewClickListener(CustomQuestionViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    public interface CustomQuestionNumberAddViewClickListener {
        void onCustomQuestionNumberAddViewClick(View view, int position);
    }

    /**
     * Note the argument order is swapped here: the lambda passes (position, view) and the listener
     * receives (view, position).
     */
    private void fireNumberAddClick(int itemPosition, View view) {
        if (numberAddListener != null) {
            numberAddListener.onCustomQuestionNumberAddViewClick(view, itemPosition);
        }
    }

    public void setNumberAddListener(CustomQuestionNumberAddViewClickListener numberAddListener) {
        this.numberAddListener = numberAddListener;
    }

    public interface CustomQuestionNumberSubViewClickListener {
        void onCustomQuestionNumberSubViewClick(View view, int position);
    }

    private void fireNumberSubClick(int itemPosition, View view) {
        if (numberSubListener != null) {
            numberSubListener.onCustomQuestionNumberSubViewClick(view, itemPosition);
        }
    }

    public void setNumberSubListener(CustomQuestionNumberSubViewClickListener numberSubListener) {
        this.numberSubListener = numberSubListener;
    }

    public interface CustomQuestionInputTextOnTextInputListener {
        void onCustomQuestionInputTextOnTextInput(int position, View view, String text);
    }

    public void setInputTextListener(CustomQuestionInputTextOnTextInputListener inputTextListener) {
        this.inputTextListener = inputTextListener;
    }

    /**
     * Matches the input type ignoring case, so "Number" and "NUMBER" both give TYPE_NUMBER. A
     * null, empty or unknown type, or a position past the end of the list, falls back to
     * TYPE_SELECT, matching the fallback layout in onCreateViewHolder, so every row always gets a
     * holder the bind switch can cast.
     */
    @Override
    public int getItemViewType(int position) {
        if (questions != null && questions.size() > position) {
            AldanoCustomQuestionBean question = questions.get(position);
            String inputType = question.getInput_type();
            if (!TextUtils.isEmpty(inputType)) {
                if (inputType.equalsIgnoreCase("select")) {
                    return TYPE_SELECT;
                }
                if (inputType.equalsIgnoreCase("checkbox")) {
                    return TYPE_CHECKBOX;
                }
                if (inputType.equalsIgnoreCase("number")) {
                    return TYPE_NUMBER;
                }
                if (inputType.equalsIgnoreCase("text")) {
                    return TYPE_TEXT;
                }
            }
        }
        return TYPE_SELECT;
    }

    /**
     * Each branch repeats the same level and title handling, then fills the answer in its own way;
     * the cast is safe because the holder was created from the same view type constant.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (questions != null && questions.size() > position) {
            AldanoCustomQuestionBean question = questions.get(position);
            String questionText = question.getQuestion_text();
            List<String> answerKeywords = question.getAnswer_keyword();
            String selectedAnswer = question.getSelected_answer();
            // Switches on the holder's own view type rather than recomputing it from the bean, so
            // the cast always agrees with the layout that was inflated.
            switch (holder.getItemViewType()) {
                case TYPE_CHECKBOX: {
                    CheckboxViewHolder viewHolder = (CheckboxViewHolder) holder;
                    if (!enabled) {
                        viewHolder.levelTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.answerTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                    }
                    // The level badge is shown only for positive values: a level of 3 shows "3",
                    // while 0 or a negative value hides the view with GONE so it takes no space.
                    int customLevel = question.getCustomQuestionLevel();
                    if (customLevel > 0) {
                        viewHolder.levelTextView.setText(NumberUtils.valueToString(customLevel));
                        viewHolder.levelTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.levelTextView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(questionText)) {
                        viewHolder.titleTextView.setText(questionText);
                    }
                    // Only the first answer keyword counts as the checkbox's label; with no
                    // keywords the label is empty.
                    String answer = (answerKeywords != null && !answerKeywords.isEmpty()) ? answerKeywords.get(0) : "";
                    // The box is drawn checked only when the stored answer equals that first
                    // keyword, ignoring case. Example: keywords ["Yes"] and selected "yes" show
                    // "yes" checked; selected "No" shows "Yes" unchecked; an empty selection also
                    // shows "Yes" unchecked.
                    if (!TextUtils.isEmpty(selectedAnswer)) {
                        //means user modified the answer
                        if (selectedAnswer.equalsIgnoreCase(answer)) {
                            //means check box checked
                            viewHolder.answerTextView.setText(selectedAnswer);
                            viewHolder.checkboxImageView.setImageDrawable(ContextCompat.getDrawable(activity.getContext(), R.drawable.check_box_checked));
                        } else {
                            //means check box unchecked
                            viewHolder.answerTextView.setText(answer);
                            viewHolder.checkboxImageView.setImageDrawable(ContextCompat.getDrawable(activity.getContext(), R.drawable.check_box_unchecked));
                        }
                    } else {
                        //check box unchecked by default
                        viewHolder.answerTextView.setText(answer);
                        viewHolder.checkboxImageView.setImageDrawable(ContextCompat.getDrawable(activity.getContext(), R.drawable.check_box_unchecked));
                    }
                    break;
                }
                case TYPE_NUMBER: {
                    NumberViewHolder viewHolder = (NumberViewHolder) holder;
                    if (!enabled) {
                        viewHolder.levelTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.valueTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                    }
                    int customLevel = question.getCustomQuestionLevel();
                    if (customLevel > 0) {
                        viewHolder.levelTextView.setText(NumberUtils.valueToString(customLevel));
                        viewHolder.levelTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.levelTextView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(questionText)) {
                        viewHolder.titleTextView.setText(questionText);
                    }

                    // Value shown is the stored answer if any, else the first keyword, else "0".
                    // Example: no stored answer and keywords ["2"] show "2"; no stored answer and
                    // no keywords show "0".
                    String valueFromKeyword = (answerKeywords != null && !answerKeywords.isEmpty()) ? answerKeywords.get(0) : "0";
                    if (!TextUtils.isEmpty(selectedAnswer)) {
                        viewHolder.valueTextView.setText(selectedAnswer);
                    } else {
                        //no number chosen yet, fall back to the first keyword
                        viewHolder.valueTextView.setText(valueFromKeyword);
                    }

                    // Each bind replaces both stepper click listeners, so a recycled holder never
                    // keeps the previous question's handlers. The position passed is the one this
                    // row was bound at, so the row must be rebound after items move for the
                    // reported position to stay current.
                    int prevPosition = position;
                    viewHolder.addImageView.setOnClickListener(v -> AldanoCustomQuestionRecyclerAdapter.this.fireNumberAddClick(prevPosition, v));
                    viewHolder.subImageView.setOnClickListener(v -> AldanoCustomQuestionRecyclerAdapter.this.fireNumberSubClick(prevPosition, v));
                    //change sub button status according to value
                    String defaultValue = viewHolder.valueTextView.getText().toString();
                    // Text that AppUtils.isDigits rejects, such as "abc", is treated as "0", which
                    // leaves the minus button disabled.
                    if (AppUtils.isDigits(defaultValue) == false) {
                        defaultValue = "0";
                    }
                    int num = NumberUtils.parseInt(defaultValue);
                    // Minus is active and clickable only above zero: "2" enables it, "0" swaps in
                    // the inactive drawable and disables clicks, so the stepper cannot be pressed
                    // below zero from this row.
                    if (num > 0) {
                        viewHolder.subImageView.setImageDrawable(ContextCompat.getDrawable(activity.getContext(), R.drawable.booking_process_subtraction_active));
                        viewHolder.subImageView.setEnabled(true);
                    } else {
                        viewHolder.subImageView.setImageDrawable(ContextCompat.getDrawable(activity.getContext(), R.drawable.booking_process_subtraction_inactive));
                        viewHolder.subImageView.setEnabled(false);
                    }
                    break;
                }
                case TYPE_TEXT: {
                    InputTextViewHolder viewHolder = (InputTextViewHolder) holder;
                    if (!enabled) {
                        viewHolder.levelTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.answerEditText.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                    }
                    int customLevel = question.getCustomQuestionLevel();
                    if (customLevel > 0) {
                        viewHolder.levelTextView.setText(NumberUtils.valueToString(customLevel));
                        viewHolder.levelTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.levelTextView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(questionText)) {
                        viewHolder.titleTextView.setText(questionText);
                    }
                    // setText here also fires the holder's TextWatcher, so the input listener
                    // receives the bound text, including "", as if it had been typed.
                    if (!TextUtils.isEmpty(selectedAnswer)) {
                        //user already had filled something
                        viewHolder.answerEditText.setText(selectedAnswer);
                    } else {
                        //first time edit
                        viewHolder.answerEditText.setText("");
                    }
                    break;
                }
                case TYPE_SELECT: {
                    SelectViewHolder viewHolder = (SelectViewHolder) holder;
                    if (!enabled) {
                        viewHolder.levelTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.titleTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                        viewHolder.answerTextView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                    }
                    int customLevel = question.getCustomQuestionLevel();
                    if (customLevel > 0) {
                        viewHolder.levelTextView.setText(NumberUtils.valueToString(customLevel));
                        viewHolder.levelTextView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.levelTextView.setVisibility(View.GONE);
                    }
                    // Unlike the other branches, the select row clears its title when the question
                    // has none, so a recycled row never shows an earlier question's title.
                    if (!TextUtils.isEmpty(questionText)) {
                        viewHolder.titleTextView.setText(questionText);
                    } else {
                        viewHolder.titleTextView.setText("");
                    }
                    // With no stored answer, the select row shows the answer text from its layout.
                    if (!TextUtils.isEmpty(selectedAnswer)) {
                        viewHolder.answerTextView.setText(selectedAnswer);
                    } else {
                        // Falls back to the text the layout had when the holder was created, so a
                        // recycled select row returns to its placeholder instead of keeping the
                        // last question's answer.
                        viewHolder.answerTextView.setText(viewHolder.layoutAnswerText);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the returned view itself; any
     * type without its own branch, including TYPE_SELECT, gets the select layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        if (viewType == TYPE_CHECKBOX) {
            View view = activity.getInflater().inflate(R.layout.bizreservation_activity_booking_process_cq_check, parent, false);
            return new CheckboxViewHolder(view);
        }
        if (viewType == TYPE_NUMBER) {
            View view = activity.getInflater().inflate(R.layout.bizreservation_activity_booking_process_cq_num, parent, false);
            return new NumberViewHolder(view);
        }
        if (viewType == TYPE_TEXT) {
            View view = activity.getInflater().inflate(R.layout.bizreservation_activity_booking_process_cq_input_text, parent, false);
            return new InputTextViewHolder(view);
        }
        //default use select item
        View view = activity.getInflater().inflate(R.layout.bizreservation_activity_booking_process_cq_selct, parent, false);
        return new SelectViewHolder(view);
    }

    /**
     * Zero for a null list keeps RecyclerView from asking for positions that getItemViewType and
     * onBindViewHolder would have to guard against.
     */
    @Override
    public int getItemCount() {
        if (questions == null) {
            return 0;
        }
        return questions.size();
    }

    /**
     * Only stores the flag; rows already on screen keep their colors until they are bound again.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The whole row is the click target; the tap is forwarded with the row's position so the owner
     * can show choices and store the chosen answer.
     */
    public class SelectViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        /**
         * Captured in the constructor, before any bind has changed the answer view, so it holds
         * the layout's own text and can be restored on every later bind.
         */
        private CharSequence layoutAnswerText;
        public TextView levelTextView;
        public TextView titleTextView;
        public TextView answerTextView;

        public SelectViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            levelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_select_level_textview);
            AppUtils.setTypeface(activity.getContext(), levelTextView, AldanoConstant.opensansSemiboldFont);
            titleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_select_title_textview);
            AppUtils.setTypeface(activity.getContext(), titleTextView, AldanoConstant.opensansRegularFont);
            answerTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_select_answer_textview);
            AppUtils.setTypeface(activity.getContext(), answerTextView, AldanoConstant.opensansBoldFont);
            layoutAnswerText = answerTextView.getText();
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is read at click time, so the position reflects where the row
            // currently sits in the layout.
            final int itemPosition = getLayoutPosition();
            if (viewClickListener != null) {
                viewClickListener.onCustomQuestionViewClick(v, itemPosition);
            }
        }
    }

    /**
     * The whole row is clickable; the adapter only draws the checked state from the bean, so
     * toggling must be done by the listener updating selected_answer and requesting a rebind.
     */
    public class CheckboxViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView levelTextView;
        public TextView titleTextView;
        public TextView answerTextView;
        public ImageView checkboxImageView;

        public CheckboxViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            levelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_level_textview);
            AppUtils.setTypeface(activity.getContext(), levelTextView, AldanoConstant.opensansSemiboldFont);
            titleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_title_textview);
            AppUtils.setTypeface(activity.getContext(), titleTextView, AldanoConstant.opensansRegularFont);
            answerTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_answer_textview);
            AppUtils.setTypeface(activity.getContext(), answerTextView, AldanoConstant.opensansBoldFont);
            checkboxImageView = itemView.findViewById(R.id.activity_booking_process_custom_question_checkbox_checkbox_imageview);
        }

        @Override
        public void onClick(View v) {
            final int itemPosition = getLayoutPosition();
            if (viewClickListener != null) {
                viewClickListener.onCustomQuestionViewClick(v, itemPosition);
            }
        }
    }

    /**
     * The plus and minus presses are wired per bind in onBindViewHolder; the constructor only
     * finds the views and sets their fonts.
     */
    public class NumberViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        public TextView levelTextView;
        public TextView titleTextView;
        public TextView valueTextView;
        public ImageView addImageView;
        public ImageView subImageView;

        public NumberViewHolder(View itemView) {
            super(itemView);
            levelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_level_textview);
            AppUtils.setTypeface(activity.getContext(), levelTextView, AldanoConstant.opensansSemiboldFont);
            titleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_title_textview);
            AppUtils.setTypeface(activity.getContext(), titleTextView, AldanoConstant.opensansRegularFont);
            valueTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_value_textview);
            valueTextView.setOnClickListener(this);
            AppUtils.setTypeface(activity.getContext(), valueTextView, AldanoConstant.opensansBoldFont);
            addImageView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_add_imageview);
            subImageView = itemView.findViewById(R.id.activity_booking_process_custom_question_number_sub_imageview);
        }

        /**
         * Dispatches by the clicked view's id to the add or sub listener, with the position taken
         * from getLayoutPosition at click time.
         */
        @Override
        public void onClick(View v) {
            final int itemPosition = getLayoutPosition();
            int id = v.getId();
            if (id == R.id.activity_booking_process_custom_question_number_add_imageview) {
                if (numberAddListener != null) {
                    numberAddListener.onCustomQuestionNumberAddViewClick(v, itemPosition);
                }
                return;
            }
            if (id == R.id.activity_booking_process_custom_question_number_sub_imageview) {
                if (numberSubListener != null) {
                    numberSubListener.onCustomQuestionNumberSubViewClick(v, itemPosition);
                }
                return;
            }
        }
    }

    /**
     * Reports every text change of the answer field; storing the text in the bean is left to the
     * listener.
     */
    public class InputTextViewHolder extends RecyclerView.ViewHolder {
        public TextView levelTextView;
        public TextView titleTextView;
        public EditText answerEditText;

        public InputTextViewHolder(View itemView) {
            super(itemView);
            levelTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_input_level_textview);
            AppUtils.setTypeface(activity.getContext(), levelTextView, AldanoConstant.opensansSemiboldFont);
            titleTextView = itemView.findViewById(R.id.activity_booking_process_custom_question_input_title_textview);
            AppUtils.setTypeface(activity.getContext(), titleTextView, AldanoConstant.opensansRegularFont);
            answerEditText = itemView.findViewById(R.id.activity_booking_process_custom_question_input_answer_edittext);
            AppUtils.setTypeface(activity.getContext(), answerEditText, AldanoConstant.opensansBoldFont);
            // The watcher is added once, in the constructor, so a recycled holder still has
            // exactly one watcher and never reports a change twice.
            answerEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The position is looked up on each change rather than captured, so the
                    // watcher keeps working after the holder is rebound to another question.
                    if (inputTextListener != null) {
                        int itemPosition = getLayoutPosition();
                        inputTextListener.onCustomQuestionInputTextOnTextInput(itemPosition, answerEditText, s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}

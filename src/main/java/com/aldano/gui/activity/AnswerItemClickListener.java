/*
 * Handles a tap on one answer in a bottom-sheet list for a custom booking question. For a position
 * inside answerKeywordList, it passes the question id and the tapped string to access$900 on the
 * booking activity, together with access$800. It then clears the collection from access$1000,
 * calls access$1100 with "" and null, and refreshes the adapter from access$1200 if there is one.
 * The sheet is dismissed in every case, including an out-of-range position.
 */
package com.aldano.gui.activity;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.AdapterView;

import com.aldano.gui.bean.AldanoCustomQuestionBean;

import java.util.List;

class AnswerItemClickListener implements AdapterView.OnItemClickListener {

    final AldanoBookingProcessActivity activity;
    final List answerKeywordList;
    final AldanoCustomQuestionBean customQuestions;
    final BottomSheetDialog selectBottomSheetDialog;

    AnswerItemClickListener(AldanoBookingProcessActivity activity, List answerKeywordList, AldanoCustomQuestionBean customQuestions, BottomSheetDialog selectBottomSheetDialog) {
        this.activity = activity;
        this.answerKeywordList = answerKeywordList;
        this.customQuestions = customQuestions;
        this.selectBottomSheetDialog = selectBottomSheetDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (answerKeywordList.size() > position) {
            String answerString = (String) answerKeywordList.get(position);
            String questionId = customQuestions.getId();
            AldanoBookingProcessActivity.access$900(activity, questionId, answerString, AldanoBookingProcessActivity.access$800(activity));
            AldanoBookingProcessActivity.access$1000(activity).clear();
            AldanoBookingProcessActivity.access$1100(activity, "", null, AldanoBookingProcessActivity.access$800(activity));
            if (AldanoBookingProcessActivity.access$1200(activity) != null) {
                AldanoBookingProcessActivity.access$1200(activity).notifyDataSetChanged();
            }
        }
        selectBottomSheetDialog.dismiss();
    }
}

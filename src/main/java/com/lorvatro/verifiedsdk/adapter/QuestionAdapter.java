/*
 * Lists question items, each with a number, a title and four radio options, and writes the chosen
 * option's text back into that item's answer field. Rows are reused through an ItemView holder
 * kept in the view tag. Each bind rebuilds the radio buttons from the item, so the item, not the
 * row, holds the selection. setQuestions swaps the backing list and redraws, and checkAnswers then
 * reports whether every item has a non-empty answer.
 */
package com.lorvatro.verifiedsdk.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavevik.library.utils.ViewUtil;

import com.lorvatro.verifiedsdk.R;
import com.lorvatro.verifiedsdk.dto.QuestionDTO;

import java.util.List;

/**
 * 问题适配器
 */

public class QuestionAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May be null, and getCount treats null as zero rows.
     */
    private List<QuestionDTO.InfoBean> mList;

    public QuestionAdapter(Context mContext, List<QuestionDTO.InfoBean> mList) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this indexes the list directly.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay tied to an item across a setQuestions
        // call.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in its tag supplies the child views.
        if (convertView == null) {
            holder = new ItemView();
            convertView = mInflater.inflate(R.layout.sdk_question_item_view, null);
            holder.tvNum = ViewUtil.find(convertView, R.id.item_num);
            holder.tvQTitle = ViewUtil.find(convertView, R.id.item_qtitle);
            holder.radioGroup = ViewUtil.find(convertView, R.id.item_radio);
            convertView.setTag(holder);
        } else {
            holder = (ItemView) convertView.getTag();
        }

        final QuestionDTO.InfoBean mInfoBean = mList.get(position);
        // Numbering starts at one: position 0 shows "1".
        holder.tvNum.setText(String.valueOf(position + 1));
        holder.tvQTitle.setText(mInfoBean.getWtnr());

        // Clears the buttons left from the row's previous item before the four new ones are added.
        holder.radioGroup.removeAllViews();
        // 4个选择项
        RadioButton btnO = new RadioButton(mContext);
        btnO.setText(mInfoBean.getWtxx1());
        holder.radioGroup.addView(btnO);
        RadioButton btnT = new RadioButton(mContext);
        btnT.setText(mInfoBean.getWtxx2());
        holder.radioGroup.addView(btnT);
        RadioButton btnTt = new RadioButton(mContext);
        btnTt.setText(mInfoBean.getWtxx3());
        holder.radioGroup.addView(btnTt);
        RadioButton btnF = new RadioButton(mContext);
        btnF.setText(mInfoBean.getWtxx4());
        holder.radioGroup.addView(btnF);

        final ItemView finalHolder = holder;
        // Replacing the listener per bind keeps a recycled row from writing answers into an
        // earlier item; the stored answer is checked again after it is replaced.
        holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton rb = ViewUtil.find(group, finalHolder.radioGroup.getCheckedRadioButtonId());
                // Stores the option text, not its index, so the answer is whichever of getWtxx1 to
                // getWtxx4 the chosen button showed.
                mInfoBean.setAnswer(rb.getText().toString());
            }
        });
        // Restores a saved choice by comparing text; with no answer yet, no button matches and
        // none is checked.
        for (RadioButton btn : new RadioButton[]{btnO, btnT, btnTt, btnF}) {
            if (btn.getText().toString().equals(mInfoBean.getAnswer())) btn.setChecked(true);
        }

        return convertView;
    }

    /**
     * 设置问题列表并刷新
     */
    public void setQuestions(List<QuestionDTO.InfoBean> list) {
        // Keeps the passed list itself, so answers written in getView land in the caller's
        // InfoBean objects.
        mList = list;
        this.notifyDataSetChanged();
    }

    /**
     * 验证每个问题是否都已选中答案
     */
    public boolean checkAnswers() {
        // An empty list returns true, since no item is there to fail.
        for (QuestionDTO.InfoBean info : mList) {
            if (!info.hasAnswer()) return false;
        }
        return true;
    }

    /**
     * Row holder stored in each row's tag so recycled rows skip the child lookups.
     */
    class ItemView {
        TextView tvNum;
        TextView tvQTitle;
        RadioGroup radioGroup;
    }
}

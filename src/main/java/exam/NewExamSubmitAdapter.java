/*
 * Builds one exam question page per ViewPager position by filling a pre-supplied view from
 * viewItems with the question at the same index in dataItems. The answer widgets depend on the
 * question type code: "4" gets a free-text box with a character counter, "5" gets one EditText per
 * blank, and every other code gets option CheckBoxes through addCheckBox. Every widget listener
 * writes the current answer into the activity's questionInfos list at the page's position. The
 * page views are kept and reused: destroyItem only detaches a view, and a later instantiateItem
 * sees the answer layout already filled and re-attaches it as it is. Each listener calls
 * getQuestionSelect().equals on the existing questionInfos entry before writing, so that list
 * needs an entry with a non-null answer for every position.
 */
package exam;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytanix.zhongshanqmxs.R;
import com.sytanix.zhongshanqmxs.bean.AnswerItem;
import com.sytanix.zhongshanqmxs.bean.SaveQuestionInfo;

import exam.bean.AnSwerInfo;

import java.util.ArrayList;
import java.util.List;

public class NewExamSubmitAdapter extends PagerAdapter {

    /**
     * Overwritten on every instantiateItem call, so it holds the last page requested, not a view
     * tied to one position.
     */
    View convertView;
    /**
     * One pre-built page per position; its size is the page count, so dataItems and the activity's
     * questionInfos must have at least as many entries.
     */
    List<View> viewItems;
    List<AnSwerInfo> dataItems;

    /**
     * Reassigned for each choice-question page; the option listeners use the list passed into
     * addCheckBox, not this field.
     */
    List<AnswerItem> answerItemList;

    /**
     * Serves both as the Context for inflating and creating widgets and as the owner of the
     * questionInfos answer list.
     */
    NewExamContentActivity mContext;

    /**
     * Keeps the given lists as they are passed in; the adapter never adds pages to them.
     */
    public NewExamSubmitAdapter(NewExamContentActivity context, List<View> viewItems, List<AnSwerInfo> dataItems) {

        this.mContext = context;
        this.viewItems = viewItems;
        this.dataItems = dataItems;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the container only; it stays in viewItems with its answers, and
        // instantiateItem puts it back as it is.
        container.removeView(viewItems.get(position));
    }

    @Override
    public int getCount() {
        // A null page list gives zero pages instead of throwing.
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        // A fresh holder is made on every call and is not stored on the view, so the lookups below
        // run each time.
        ViewHolder holder = new ViewHolder();
        convertView = viewItems.get(position);
        holder.question = (TextView) convertView.findViewById(R.id.tv_exam_questiontitle);
        holder.ll_exam_radioLayout = (LinearLayout) convertView.findViewById(R.id.ll_exam_radioLayout);
        // A non-empty answer layout means this page was built earlier; building it again would add
        // a second set of widgets and listeners.
        if (holder.ll_exam_radioLayout.getChildCount() > 0) {
            container.addView(convertView);
            return convertView;
        }

        // Type codes: "2", "3" and "1" get a bracketed label and then options, "4" a text box, "5"
        // blanks; any other code sets no title and falls through to the options.
        if (dataItems.get(position).getQuestionType().equals("2")) {
            holder.question.setText("[单选题]   " + dataItems.get(position).getQuestionName());
        } else if (dataItems.get(position).getQuestionType().equals("3")) {
            holder.question.setText("[多选题]   " + dataItems.get(position).getQuestionName());
        } else if (dataItems.get(position).getQuestionType().equals("1")) {
            holder.question.setText("[判断题]   " + dataItems.get(position).getQuestionName());

        } else if (dataItems.get(position).getQuestionType().equals("4")) {

            holder.question.setText("[解答题]   " + dataItems.get(position).getQuestionName());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    Color.parseColor("#ec4747"));
            SpannableStringBuilder builder1 = new SpannableStringBuilder(
                    holder.question.getText().toString());
            // Each bracketed label is five characters, so the span 0 to 5 colours only the label
            // red. The builder is made from plain text, so any earlier styling on the title is
            // dropped.
            builder1.setSpan(redSpan, 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.question.setText(builder1);

            View questionView = View.inflate(mContext, R.layout.item_exam_fillblack, null);

            RelativeLayout relativeLayout = (RelativeLayout) questionView.findViewById(R.id.rl_exam_editlayout);
            relativeLayout.setVisibility(View.VISIBLE);
            final TextView answer_contentnum = (TextView) questionView.findViewById(R.id.answer_contentnum);
            // The counter is rewritten after every edit with the current length, so 12 typed
            // characters show "12/300".
            answer_contentnum.setText("0/300");
            final EditText answer_content = (EditText) questionView.findViewById(R.id.answer_content);
            answer_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    answer_contentnum.setText(s.toString().length() + "/" + "300");
                    // An empty stored answer causes the entry to be replaced by a new
                    // SaveQuestionInfo carrying this question's id, type and name. Otherwise only
                    // the answer text of the existing entry is updated.
                    if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {
                        SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), answer_content.getText().toString());
                        mContext.questionInfos.set(position, saveQuestionInfo);
                    } else {
                        mContext.questionInfos.get(position).setQuestionSelect(answer_content.getText().toString());
                    }

                }
            });

            holder.ll_exam_radioLayout.addView(questionView);
            // This is the same view as convertView, now holding the question's widgets.
            container.addView(viewItems.get(position));
            return viewItems.get(position);
        } else if (dataItems.get(position).getQuestionType().equals("5")) {
            // Holds one piece per blank and is shared by the watchers of every field on this page.
            // It stays empty until the first edit.
            final List<String> answerlist = new ArrayList<>();
            // Unlike split below, replace matches the three characters literally, so each blank is
            // shown as underscores.
            String title = dataItems.get(position).getQuestionName().replace("[@]", "____");
            holder.question.setText("[填空题]   " + title);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    Color.parseColor("#ec4747"));
            SpannableStringBuilder builder1 = new SpannableStringBuilder(
                    holder.question.getText().toString());
            builder1.setSpan(redSpan, 0, 5,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.question.setText(builder1);

            View questionView = View.inflate(mContext, R.layout.item_exam_fillblack, null);

            TextView tv_content = (TextView) questionView.findViewById(R.id.tv_content);
            tv_content.setVisibility(View.GONE);
            holder.ll_exam_radioLayout.addView(questionView);

            // A single params object is shared by every field created in the loop.
            LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 30, 10, 0);

            // one input field per "[@]" blank in the question text
            for (int i = 0; i < dataItems.get(position).getQuestionName().split("[@]").length - 1; i++) {
                // split takes a regex, so "[@]" is a character class matching a single "@", and
                // the brackets stay in the pieces. "x[@]y[@]z" splits into "x[", "]y[", "]z",
                // length 3, giving 2 fields. The replace above instead matches the literal
                // three characters.
                final EditText answer_content = new EditText(mContext);
                answer_content.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.edit_shape));
                answer_content.setHint("在此输入");
                answer_content.setTextSize(16);
                answer_content.setLayoutParams(layoutParams);
                answer_content.setGravity(4);
                answer_content.setPadding(10, 20, 10, 20);
                // Captures the blank index so each watcher writes only its own slot.
                final int finalI = i;
                answer_content.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // The first edit on any field fills the list with one slot per blank.
                        // Every slot holds the separator except the last one, which is empty; for
                        // 3 blanks that gives ["♩","♩",""].
                        if (answerlist.isEmpty()) {
                            int ansnumber = dataItems.get(position).getQuestionName().split("[@]").length - 1;

                            // answers are joined with "♩" as separator
                            for (int j = 0; j < ansnumber; j++) {
                                if (j + 1 == ansnumber) {
                                    answerlist.add("");

                                } else {
                                    answerlist.add("♩");
                                }
                            }


                            // Puts the typed text before that slot's separator. Typing "ab" into
                            // field 1 of 3 gives ["♩","ab♩",""], which is stored as "♩ab♩".
                            answerlist.set(finalI, answer_content.getText().toString() + answerlist.get(finalI));
                            StringBuilder sb = new StringBuilder();
                            for (String ele : answerlist) {
                                sb.append(ele);
                            }

                            // On the first edit the entry is always replaced, whether or not it
                            // already held an answer.
                            SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), sb.toString());
                            mContext.questionInfos.set(position, saveQuestionInfo);
                        } else {
                            // Later edits rebuild the slot: the last field stores its raw text and
                            // the others add "♩". Continuing the example, typing "x" into field 0
                            // gives "x♩ab♩".
                            if (finalI + 1 == answerlist.size()) {
                                answerlist.set(finalI, answer_content.getText().toString());
                            } else {
                                answerlist.set(finalI, answer_content.getText().toString() + "♩");
                            }
                            StringBuilder sb = new StringBuilder();
                            for (String ele : answerlist) {

                                sb.append(ele);
                            }
                            mContext.questionInfos.get(position).setQuestionSelect(sb.toString());
                        }
                    }

                });

                // Fields are added after the inflated row, in blank order.
                holder.ll_exam_radioLayout.addView(answer_content);

            }


            container.addView(viewItems.get(position));

            return viewItems.get(position);
        }
        // Reached for the choice types and for any unknown type code.
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                Color.parseColor("#ec4747"));
        SpannableStringBuilder builder1 = new SpannableStringBuilder(
                holder.question.getText().toString());
        builder1.setSpan(redSpan, 0, 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.question.setText(builder1);


        // Each label joins the option flag and title, so flag "A" with title "Yes" becomes "   A:
        // Yes".
        answerItemList = dataItems.get(position).getAnswerItemList();
        String[] answerItemArrs = new String[answerItemList.size()];
        for (int i = 0; i < answerItemList.size(); i++) {
            answerItemArrs[i] = "   " + answerItemList.get(i).getThemeItemFlag() + ":  " + answerItemList.get(i).getThemeItemTitle();
        }


        // The labels and options share indexes, which is how a box at index i finds its flag.
        addCheckBox(holder.ll_exam_radioLayout, answerItemArrs, position, answerItemList);


        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    /**
     * Holds the title and the answer layout found on one page during one instantiateItem call.
     */
    public class ViewHolder {
        TextView question;
        LinearLayout ll_exam_radioLayout;


    }

    /**
     * Creates one CheckBox per label, with indexes matching answerItemListnew. The question type
     * at this position decides whether the boxes act as single or multiple choice.
     */
    public void addCheckBox(LinearLayout linearLayout, String[] strings, final int position, final List<AnswerItem> answerItemListnew) {
        LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 30, 10, 0);
        // Kept in an array so each listener can reach its sibling boxes.
        final CheckBox newCB[] = new CheckBox[strings.length];
        for (int i = 0; i < strings.length; i++) {
            newCB[i] = new CheckBox(mContext);
            newCB[i].setText(strings[i]);
            newCB[i].setTextSize(16);
            newCB[i].setLayoutParams(layoutParams);
            newCB[i].setButtonDrawable(null);//不显示selector状态图
            newCB[i].setTextColor(mContext.getResources().getColor(R.color.black));
            newCB[i].setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.view_color));
            // For every type except "3", a click listener keeps exactly one box selected.
            if (!dataItems.get(position).getQuestionType().equals("3")) {

                final int finalI1 = i;
                newCB[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click has already toggled the box, so true means it was just
                        // selected. Its flag becomes the whole answer, replacing any earlier
                        // choice.
                        if (newCB[finalI1].isChecked()) {
                            if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), answerItemListnew.get(finalI1).getThemeItemFlag());
                                mContext.questionInfos.set(position, saveQuestionInfo);
                            } else {
                                mContext.questionInfos.get(position).setQuestionSelect(answerItemListnew.get(finalI1).getThemeItemFlag());
                            }
                            // Checks the clicked box, clears and blackens all the others, and
                            // highlights the chosen one.
                            for (int i = 0; i < newCB.length; i++) {
                                if (i == finalI1) {
                                    newCB[i].setChecked(true);
                                    newCB[i].setTextColor(mContext.getResources().getColor(R.color.colorPrimaryContent));
                                } else {
                                    newCB[i].setChecked(false);
                                    newCB[i].setTextColor(mContext.getResources().getColor(R.color.black));
                                }

                            }

                        } else {
                            // A click on an already selected box toggles it off, so it is checked
                            // again and the answer can't be cleared by clicking.
                            newCB[finalI1].setChecked(true);
                        }
                    }
                });

            } else {
                final int finalI = i;
                // Multiple choice stores flags concatenated in the order they were checked;
                // checking B then A gives "BA".
                newCB[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            // An empty answer, including one emptied by unchecking every box,
                            // causes the entry to be replaced instead of appended to.
                            if (mContext.questionInfos.get(position).getQuestionSelect().equals("")) {
                                SaveQuestionInfo saveQuestionInfo = new SaveQuestionInfo(dataItems.get(position).getQuestionId(), dataItems.get(position).getQuestionType(), dataItems.get(position).getQuestionName(), answerItemListnew.get(finalI).getThemeItemFlag());
                                mContext.questionInfos.set(position, saveQuestionInfo);
                            } else {
                                mContext.questionInfos.get(position).setQuestionSelect(mContext.questionInfos.get(position).getQuestionSelect() + answerItemListnew.get(finalI).getThemeItemFlag());
                            }
                            newCB[finalI].setTextColor(mContext.getResources().getColor(R.color.colorPrimaryContent));
                        } else {
                            // Unchecking removes the flag's text from the stored answer, so
                            // unchecking B in "BA" leaves "A".
                            mContext.questionInfos.get(position).setQuestionSelect(mContext.questionInfos.get(position).getQuestionSelect().replace(answerItemListnew.get(finalI).getThemeItemFlag(), ""));

                            newCB[finalI].setTextColor(mContext.getResources().getColor(R.color.black));
                        }


                    }
                });
            }

            // Boxes are added in option order beneath the title.
            linearLayout.addView(newCB[i]);
        }
    }

}

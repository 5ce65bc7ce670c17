/*
 * Shows one question with its reply thread and lets the user post a reply. The Question comes from
 * the starting intent under "key_1" and is drawn into a list header. initData then fetches the
 * thread by quest_id into replies, which ReplyDetailAdapter renders. Posting sends the trimmed
 * input and, on success, replaces the shown thread with the replies in that response and clears
 * the input.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.DateUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.common.util.KeyboardUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.question.adapter.ReplyDetailAdapter;
import com.soltebex.njglyyBoneSurgery_patient.question.model.Question;
import com.soltebex.njglyyBoneSurgery_patient.question.model.ReplyDetailsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 提问详情页面
 */

public class QuestionDetailActivity extends BaseActivity {
    private ListView replyList;
    private View headerView;
    private EditText replyInput;
    private TextView submitButton;
    private Question question;
    private ReplyDetailAdapter adapter;
    /**
     * Shared with ReplyDetailAdapter; always changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ReplyDetailsItem> replies = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.activity_question_detail;
    }

    @Override
    public void initViews() {
        replyList = (ListView) findViewById(R.id.question_list);
        replyInput = (EditText) findViewById(R.id.reply);
        submitButton = (TextView) findViewById(R.id.submit);
        // Must be read before addQuestionHeader and initData, which both use its fields.
        question = (Question) getIntent().getSerializableExtra("key_1");
        // The header is added before setAdapter, the order that every ListView version accepts.
        addQuestionHeader();
        KeyboardUtil.bindKeyboardPadding(findViewById(R.id.question_detail_root), findViewById(R.id.question_detail_root));
        adapter = new ReplyDetailAdapter(this, replies);
        replyList.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_quesyiondetail_title);

    }

    @Override
    public void initData() {
        // The question id comes from the intent's Question; removeToken is called only for this
        // request, and postReply keeps the default parameters.
        Param param = new Param("http://api.service.example:18088/v2/quest/show");
        param.removeToken();
        param.addRequestParams("quest_id", question.getId());
        HttpClient.request(this, param,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResponseParser parser) {
                        LogUtil.logError(parser.getRawJson());
                        List<ReplyDetailsItem> array = parser.getArray("replies", new TypeToken<List<ReplyDetailsItem>>() {
                        });
                        // Replies are added without clearing first, so the list starts from the
                        // empty state set up in initViews.
                        replies.addAll(array);
                        adapter.notifyDataSetChanged();
                    }

                    // Failure is silent: the header still shows and the reply list stays as it
                    // was.
                    @Override
                    public void onFailure(ResponseParser parser) {

                    }
                });
    }

    /**
     * 添加问题标题和内容
     */
    private void addQuestionHeader() {
        // Inflated with a null parent, so the ListView applies its own layout params when the view
        // is added as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_question_head, null);
        replyList.addHeaderView(headerView);
        ImageView headView = (ImageView) headerView.findViewById(R.id.master);
        TextView author = (TextView) headerView.findViewById(R.id.author);
        TextView date = (TextView) headerView.findViewById(R.id.date);
        TextView title = (TextView) headerView.findViewById(R.id.old_reply);
        TextView content = (TextView) headerView.findViewById(R.id.content);


        // The avatar is loaded only when a URL is present; otherwise the image view keeps what the
        // layout gives it.
        if (question.getAvatar() != null) {
            ImageLoader.getInstance().loadWithPlaceholder(this, headView, question.getAvatar(), R.mipmap.ic_avatar);
        }
        author.setText(question.getName());

        // The date text is set only when create_time is non-empty.
        if (!TextUtils.isEmpty(question.getCreate_time())) {
            date.setText(DateUtil.formatRelativeTime(question.getCreate_time(), "yyyy-MM-dd HH:mm:ss"));
        }
        title.setText("标题：" + question.getTitle());
        content.setText("内容：" + question.getContent());


    }

    /**
     * 发布回复
     */
    private void postReply() {
        // The input is read and trimmed again here, after sendReply has checked it.
        Param param = new Param("http://api.service.example:18088/v2/quest/reply");
        param.addRequestParams("quest_id", question.getId());
        param.addRequestParams("content", replyInput.getText().toString().trim());
        HttpClient.request(this, param,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResponseParser parser) {
                        LogUtil.logError(parser.getRawJson());
                        List<ReplyDetailsItem> array = parser.getArray("replies", new TypeToken<List<ReplyDetailsItem>>() {
                        });
                        // The input is cleared only on success, so text from a failed post stays
                        // for a retry.
                        replyInput.setText("");
                        // The list is replaced, not appended to, so the shown thread matches
                        // exactly what this response returned.
                        replies.clear();
                        replies.addAll(array);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ResponseParser parser) {

                    }
                });
    }

    /**
     * 发送回复
     */
    public void sendReply(View view) {
        // Trimmed text must be non-empty and longer than 2 characters: "ok" gets the too-short
        // message, "yes" is posted.
        if (TextUtils.isEmpty(replyInput.getText().toString().trim())) {
            ToastUtil.show(this, "请输入回复内容");
        } else {
            if (replyInput.getText().toString().trim().length() > 2) {
                // The keyboard is hidden before the request so the refreshed thread is not
                // covered.
                KeyboardUtil.hideKeyboard(this, getCurrentFocus());
                postReply();
            } else {
                ToastUtil.show(this, "您的回复内容太短！");
            }
        }
    }
}

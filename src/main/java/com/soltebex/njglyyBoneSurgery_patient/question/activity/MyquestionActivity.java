/*
 * Shows the user's own questions as a paged list with pull-to-refresh and load-more, and opens
 * QuestionDetailActivity for a tapped row. Both gestures call loadQuestions: mode 1 replaces the
 * list, and any other mode appends the next page, using the id of the last loaded question as
 * max_id. QuestionAdapter shares the questions list, so each response changes it in place and then
 * notifies the adapter. hasMore blocks further load-more requests once a page comes back empty,
 * and a successful refresh sets it back to true.
 */
package com.soltebex.njglyyBoneSurgery_patient.question.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.ToastUtil;
import com.zalveno.fast.gofast.viewutils.MySwipeRefreshLayout;
import com.google.gson.reflect.TypeToken;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.common.util.LogUtil;
import com.soltebex.njglyyBoneSurgery_patient.question.adapter.QuestionAdapter;
import com.soltebex.njglyyBoneSurgery_patient.question.model.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问页面
 */
public class MyquestionActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MySwipeRefreshLayout.OnLoadListener {

    private ListView listView;
    private MySwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private QuestionAdapter adapter;
    /**
     * QuestionAdapter and the row click handler both read this list, so it must be changed in
     * place and never reassigned.
     */
    private List<Question> questions = new ArrayList<>();
    /**
     * Set to false by an empty or missing page; only a successful mode-1 load sets it back to
     * true.
     */
    private boolean hasMore = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_myquestion;
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.lv_myquestion_content);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_myquestion_refresh);
        emptyView = (TextView) findViewById(R.id.tv_myquestion_nodata);
        refreshLayout.setColorSchemeResources(R.color.skyBlue);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyquestionActivity.this, QuestionDetailActivity.class);
                // The whole Question is passed as a Serializable extra under "key_1", the same key
                // QuestionDetailActivity reads. This list has no header, so the position indexes
                // questions directly.
                intent.putExtra("key_1", questions.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initTitle() {
        titleText.setText(R.string.activity_myquestion_title);
    }

    @Override
    public void initData() {
        adapter = new QuestionAdapter(this, questions);
        listView.setAdapter(adapter);
        // Loads the first page; mode 1 sends no paging parameters.
        loadQuestions(1);
    }

    /**
     * 加载历史记录
     */
    private void loadQuestions(final int mode) {
        // Mode 1 refreshes from the start, and any other value fetches the page after the current
        // last item.
        Param param = new Param("http://api.service.example:18088/v2/quest/my");
        param.setIsShowLoading(false);
        // Paging parameters are added only when appending to a non-empty list. For example, with a
        // last question id of 57, mode 2 sends max_id 57; on an empty list the first page is
        // requested again but nothing is cleared.
        if (mode != 1 && questions.size() > 0) {
            param.addRequestParams("max_id", questions.get(questions.size() - 1).getId());
            param.addRequestParams("act","myQuest");
            param.addRequestParams("uid","");
        }
        HttpClient.request(this, param,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ResponseParser parser) {
                        LogUtil.logError(parser.getRawJson());
                        List<Question> array = parser.getArray("quests", new TypeToken<List<Question>>() {
                        });
                        // Clearing waits for the response, so old rows stay visible during a
                        // refresh and remain after a failed one.
                        if (mode == 1) {
                            questions.clear();
                            hasMore = true;
                        }
                        if (array != null && array.size() != 0) {
                            questions.addAll(array);
                        }
                        if (questions.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        // An empty or null page ends paging; a non-empty page leaves hasMore
                        // unchanged.
                        if (array == null || array.size() == 0) {
                            hasMore = false;
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ResponseParser parser) {
                        // The empty view is updated only for this response code; other failures
                        // leave it as it was.
                        if (parser.getCode() == 30041) {
                            if (questions.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        if (mode == 1) {
                            ToastUtil.show(MyquestionActivity.this,"刷新失败，请稍后再试！");
                        } else {
                            ToastUtil.show(MyquestionActivity.this,"加载失败，请稍后再试！");
                        }
                    }
                });
    }

    /**
     * Called by MySwipeRefreshLayout; the loading indicator is cleared as soon as the request is
     * started, not when it completes.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadQuestions(2);
        }
        refreshLayout.setLoading(false);
    }

    /**
     * As with load-more, the refresh indicator is cleared right after the request starts.
     */
    @Override
    public void onRefresh() {
        loadQuestions(1);
        refreshLayout.setRefreshing(false);
    }
}

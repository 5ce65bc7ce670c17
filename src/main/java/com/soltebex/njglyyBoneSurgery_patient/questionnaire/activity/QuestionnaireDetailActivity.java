/*
 * Shows one questionnaire as a web page inside a WebView: unanswered ones open the answering page
 * for the current user, and all others open the result page. The page reports a submit through a
 * JavaScript bridge named question. The bridge hands that call to a main-thread Handler, which
 * sets submitted. finish() checks the flag and asks the user to confirm before leaving an
 * unanswered questionnaire that has not been submitted. A thin progress bar laid over the WebView
 * tracks page loading.
 */
package com.soltebex.njglyyBoneSurgery_patient.questionnaire.activity;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.main.model.User;
import com.soltebex.njglyyBoneSurgery_patient.user.util.UserPrefs;

public class QuestionnaireDetailActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private String isConfirmed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_questionnaire_details;
    }

    @Override
    public void initViews() {
        // The horizontal bar is 9 pixels high and is added as a child of the WebView, so it sits
        // at the top of the page content.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 9));
        webView = (WebView) findViewById(R.id.webView);
        webView.addView(progressBar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new DetailWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // Page scripts reach JsBridge as window.question, which only works because JavaScript is
        // enabled above.
        webView.addJavascriptInterface(new JsBridge(), "question");
        webView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void initTitle() {
        titleText.setText("问卷详情");
    }


    @Override
    public void initData() {
        // Both extras arrive as strings. Only the exact value 0 counts as unanswered, and a
        // missing value opens the result page.
        isConfirmed = getIntent().getStringExtra("isconfirmed");
        String id = getIntent().getStringExtra("key_2");
        String loadUrl;
        if (!TextUtils.isEmpty(isConfirmed) && "0".equals(isConfirmed)) {
            // The user name is URL-encoded because it may contain spaces or non-ASCII characters;
            // uid and id are appended as they are.
            User user = UserPrefs.getUser(this);
            loadUrl = "http://wechat.hospital.example/section/1058/pages/prompt.jsp?from=app&uid="
                    + user.getUid() + "&name=" + Uri.encode(user.getName()) + "&id=" + id;
        } else {
            loadUrl = "http://wechat.hospital.example/section/1058/pages/result.jsp?id=" + id + "&from=app";
        }
        webView.loadUrl(loadUrl);
    }

    /**
     * Set by the handler when the page calls question.onClick; once it is true, finish closes the
     * screen immediately.
     */
    boolean submitted = false;

    /**
     * The default back press also calls finish, so the leave prompt covers both back navigation
     * and explicit finish calls.
     */
    @Override
    public void finish() {
        if (submitted) {
            super.finish();
        } else {
            if ("0".equals(isConfirmed)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_prompt)
                        .setMessage(R.string.dialog_questionnar_message)
                        .setPositiveButton(R.string.dialog_questionnare_back, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Calling super.finish bypasses this override; calling finish here
                                // would show the dialog again instead of closing.
                                QuestionnaireDetailActivity.super.finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null).show();
            } else {
                super.finish();
            }
        }
    }

    private final class JsBridge {
        @JavascriptInterface
        public void onClick(String voidAction) {
            Message msg = Message.obtain();
            msg.obj = voidAction;
            handler.sendMessage(msg);
        }
    }

    /**
     * Created without an explicit Looper, the handler binds to the thread that constructs the
     * activity, which is the main thread, so submitted is written there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            submitted = true;
            super.handleMessage(msg);
        }
    };

    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading every link in the same WebView keeps navigation, and the question bridge,
            // inside this activity instead of handing the link to a browser.
            view.loadUrl(url);
            return true;
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar hides; any lower value shows it again, so a new page load after
            // completion brings the bar back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}

/*
 * Shows one health-guide article. The News parceled in the launching intent supplies an id,
 * initData requests the full article by that id, and renderNews turns the reply into HTML for the
 * WebView. renderNews swaps each image reference in the body for an img tag and appends a script
 * that preloads every image and sets its src once loaded. htmlText and jsText escape values before
 * they go into the HTML and the script. initViews must run before initData, because initData
 * relies on the news and webView fields it sets.
 */
package com.soltebex.njglyyBoneSurgery_patient.news.activity;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.zalveno.fast.gofast.http.HttpClient;
import com.zalveno.fast.gofast.http.callback.ResponseCallback;
import com.zalveno.fast.gofast.http.response.ResponseParser;
import com.zalveno.fast.gofast.util.GsonUtil;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.activity.BaseActivity;
import com.soltebex.njglyyBoneSurgery_patient.common.model.Param;
import com.soltebex.njglyyBoneSurgery_patient.news.model.News;
import com.soltebex.njglyyBoneSurgery_patient.news.model.NewsImage;

import java.util.List;

import org.json.JSONObject;

/**
 * 健康指导——详情
 */
public class HealthGuideDetailActivity extends BaseActivity {

    private News news;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_healthguide_detail;
    }

    @Override
    public void initViews() {
        // The intent must carry a News under the extra "nes_id"; without it news is null and the
        // next line throws.
        news = getIntent().getParcelableExtra("nes_id");
        Log.e("id", news.getNews_id() + "");
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript must be on for the preloading script that renderNews appends to run.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initTitle() {
        titleText.setText("新闻详情");
    }

    @Override
    public void initData() {
        Param param = new Param("http://api.healthnews.example:18088/v2/news/article");
        param.removeToken();
        param.addRequestParams("news_id", news.getNews_id() + "");
        // onSuccess hands renderNews the raw JSON text, which it parses itself; a failure is only
        // logged, so the page stays empty.
        HttpClient.request(this, param, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseParser response) {
                Log.e("=======", response.getRawJson());
                renderNews(response.getRawJson());
            }

            @Override
            public void onFailure(ResponseParser response) {
                Log.e("=======", response.getMessage());
            }
        });
    }

    /**
     * Builds the article HTML with its inline images and shows it in the web view.
     */
    private boolean renderNews(String news) {
        JSONObject object;
        try {
            // Unwraps the "news" object when present; if the reply is not JSON or lacks that key,
            // the exception is swallowed and the whole reply is parsed as News below.
            object = new JSONObject(news).getJSONObject("news");
            if (object != null) news = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        News article = GsonUtil.fromJson(news, News.class);
        // The boolean only reports whether anything was shown; the onSuccess caller ignores it.
        if (article == null) {
            return false;
        }
        List<NewsImage> images = article.getImg();
        String content = article.getContent();
        StringBuilder builder = new StringBuilder("<script type=\"text/javascript\">\n");
        this.news.getImg();
        // For image i, e.g. i = 0, the body's ref text is replaced with an img tag of id mypic0,
        // and the script creates obj0, whose onload copies its loaded src into that tag.
        for (int i = 0; images != null && i < images.size(); i++) {
            String src = images.get(i).getSrc();
            String newImg = "<br><img src=\"" + htmlText(src) + " \" id=\"mypic" + i + "\" style=\"width:95%;margin:0 auto;display:block;\"/><br>";
            // replaceAll reads the ref as a regular expression and the new tag as a replacement
            // string, and replaces every match in the body.
            content = content.replaceAll(images.get(i).getRef(), newImg);
            builder.append("var obj" + i + " = new Image();\n");
            builder.append("obj" + i + ".onload=function(){\n");
            builder.append("document.getElementById(\"mypic" + i + "\").src=this.src;\n");
            builder.append("}\n");
            builder.append("obj" + i + ".src = \"" + jsText(src) + "\";\n");
        }
        builder.append("</script>\n");
        // Title and author are HTML-escaped, while the article body is inserted as HTML without
        // escaping.
        content = String.format("<h3>%s</h3><p>%s</p>%s", htmlText(article.getTitle()), htmlText(article.getAuthor()), content);
        content += builder.toString();
        // A null base URL makes the WebView use about:blank as the page's base.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        return true;
    }

    private static String htmlText(String value) {
        // A null value becomes the literal text null rather than an empty string.
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    private static String jsText(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20
                    || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}

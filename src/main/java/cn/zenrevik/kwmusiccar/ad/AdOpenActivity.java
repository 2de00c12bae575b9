package cn.zenrevik.kwmusiccar.ad;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccarxsd.R;
import logging.Logger;

/**
 * Shows the web page of an ad (or any page the app opens in its own browser): the extra "url";
 * "KEY_TENCENT_AD" marks a page that came from an ad. The back button closes it.
 */
public class AdOpenActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_open);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        String url = getIntent().getStringExtra("url");
        boolean fromAd = getIntent().getBooleanExtra("KEY_TENCENT_AD", false);
        Logger.info("AdOpenActivity", "open " + url + " ad:" + fromAd);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebView webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}

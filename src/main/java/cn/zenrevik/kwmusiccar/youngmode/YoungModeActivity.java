package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The children's section, which the top bar opens in young mode. The back button closes it.
 */
public class YoungModeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_mode);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}

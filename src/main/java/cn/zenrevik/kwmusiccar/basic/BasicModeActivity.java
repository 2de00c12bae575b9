package cn.zenrevik.kwmusiccar.basic;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The screen of the basic mode, which the app opens instead of its main screen when the user has
 * not agreed to the privacy policy (or the basic mode is set): it says that only the basic
 * functions are available, and its button leaves the app.
 */
public class BasicModeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_mode);
        findViewById(R.id.btn_basic_exit).setOnClickListener(v -> finish());
    }
}

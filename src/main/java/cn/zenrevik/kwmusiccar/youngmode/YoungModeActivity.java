package cn.zenrevik.kwmusiccar.youngmode;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.ui.adapter2.ValueCallback;
import cn.zenrevik.kwmusiccar.ui.BaseActivity;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The children's section, which the top bar's kids entry opens in young mode: its home
 * (YoungModeHomeFragment) and, for a tapped banner or poster, the songs of a song list or the
 * chapters of a book (YoungModeListFragment). The back button goes back a page; on the home it
 * closes the section, which returns to the app's normal home.
 */
public class YoungModeActivity extends BaseActivity implements ValueCallback<Long> {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_young_mode);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.young_mode_container, new YoungModeHomeFragment()).commitNow();
        }
    }

    /**
     * A banner or poster was tapped: title, the id of its song list (type 1) or book (type 2).
     */
    @Override
    public void accept(String title, Long id, int type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.young_mode_container, YoungModeListFragment.create(title, id, type))
                .addToBackStack(null).commit();
    }
}

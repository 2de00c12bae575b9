/*
 * Lets the user switch the car sound effect on or off. The switch's selected state is read from
 * the appconfig preferences when the view is made. Each tap flips it, stores the new value under
 * the same key and posts a SOUND_EFFECT event so that observers of that event hear of the change.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appobserver.SoundEffectObserver;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.statistics.SourceType;
import event.EventBus;
import event.WebEventType;
import navigation.ActivityLauncher;
import prefs.PreferenceUtils;

/**
 * The sound effect page: switches the car sound effect on or off and tells the player page
 * (SoundEffectObserver under WebEventType.SOUND_EFFECT).
 */
public class SoundEffectFragment extends BaseKuwoFragment {
    private static final String KEY_CAR_EFFECT = "key_car_effect_switcher";
    private TextView carEffectSwitch;

    public SoundEffectFragment() {
        setContentLayout(R.layout.fragment_sound_effect);
    }

    /**
     * Opens the page, placed under sourceType for statistics.
     */
    public static void show(SourceType sourceType) {
        ActivityLauncher.openFragment(SoundEffectFragment.class, buildArguments("音效", sourceType));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        carEffectSwitch = view.findViewById(R.id.tv_car_effect_switch);
        // Defaults to false, so the switch shows off until a first tap stores a value.
        carEffectSwitch.setSelected(PreferenceUtils.getBoolean("appconfig", KEY_CAR_EFFECT, false));
        carEffectSwitch.setOnClickListener(v -> toggleCarEffect());
    }

    private void toggleCarEffect() {
        // The view's selected state holds the current value, so the flip needs no field of its
        // own; storing and posting follow from this one value so they match what is shown.
        boolean on = !carEffectSwitch.isSelected();
        carEffectSwitch.setSelected(on);
        PreferenceUtils.putBoolean("appconfig", KEY_CAR_EFFECT, on, false);
        EventBus.getInstance().post(WebEventType.SOUND_EFFECT, new EventBus.TypedEventCallback<SoundEffectObserver>() {
            @Override
            public void call() {
                ob.onEffectChanged(null, true);
            }
        });
    }
}

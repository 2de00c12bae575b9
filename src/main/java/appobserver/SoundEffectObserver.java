package appobserver;

import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import effect.EffectItem;

/**
 * Hears changes of the sound effect, posted under WebEventType.SOUND_EFFECT.
 */
public interface SoundEffectObserver {
    void onEffectChanged(EffectItem item, boolean changed);

    void onSuperSoundChanged(KwSuperSoundItem item, boolean changed);
}

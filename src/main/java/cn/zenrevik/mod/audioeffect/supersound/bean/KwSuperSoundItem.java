package cn.zenrevik.mod.audioeffect.supersound.bean;

/**
 * A super sound setting, as reported to SoundEffectObserver.
 */
public class KwSuperSoundItem {
}

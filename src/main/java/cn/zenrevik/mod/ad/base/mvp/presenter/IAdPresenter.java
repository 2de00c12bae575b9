package cn.zenrevik.mod.ad.base.mvp.presenter;

/**
 * An ad presenter.
 */
public interface IAdPresenter {
    /**
     * Whether ads of this kind may be shown.
     */
    boolean isEnabled();
}

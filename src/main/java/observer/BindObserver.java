package observer;

import vip.VipDialogData;

/**
 * Hears how binding the vehicle's VIP to the signed-in account ended (EventType.BIND).
 */
public interface BindObserver {
    void onBindSuccess(VipDialogData data);

    void onBindFailed();
}

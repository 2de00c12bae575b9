// Stand-in for the account server's vehicle-VIP binding: the vehicle holds no VIP waiting to be bound, and a bind that is asked for fails.
package bind;

import event.EventBus;
import event.EventType;
import observer.BindObserver;

/**
 * Binding the VIP that comes with the vehicle (its virtual id) to the signed-in account.
 */
public final class UserSession {

    private UserSession() {
    }

    /**
     * Whether the vehicle has a VIP that still has to be bound to an account.
     */
    public static boolean needBind() {
        return false;
    }

    /**
     * Binds the vehicle's VIP to the signed-in account; the outcome goes to EventType.BIND.
     */
    public static void startBind() {
        EventBus.getInstance().post(EventType.BIND, new EventBus.TypedEventCallback<BindObserver>() {
            @Override
            public void call() {
                ob.onBindFailed();
            }
        });
    }
}

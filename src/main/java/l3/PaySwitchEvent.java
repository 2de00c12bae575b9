package l3;

/**
 * Observer of the pay switches, attached under WebEventType.PAY_SWITCH_SUCCESS: told once the
 * switches have loaded.
 */
public interface PaySwitchEvent {
    void onPaySwitchSuccess();
}

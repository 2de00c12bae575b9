// Stand-in for the pay server, which cannot be had here: nothing is ever paid, so the order of every pay page answers unpaid.
package payment;

/**
 * The pay server's answer to a pay page that asks whether its order was paid: "unpaid" (a paid
 * order would answer "pay", which the page hands to the app through the bridge's payResult).
 */
public final class PayService {

    private PayService() {
    }

    /**
     * The state of the order of a pay page (GET /vip/paystate of the content server).
     */
    public static String orderState() {
        return "unpaid";
    }
}

// Stand-in for the third-party device-identity (Q36) SDK, which is not on Maven Central: it knows no id.
package identity;

/**
 * The device id that the identity SDK assigns.
 */
public class DeviceIdentity {

    /**
     * The SDK's id of this device; "" because no SDK runs here.
     */
    public static String getQ36Id() {
        return "";
    }
}

package sdk;

/**
 * Maps the transaction codes of older SDK clients to the current ones. No client with other codes
 * is known, so every code, INTERFACE_TRANSACTION included, stays as it is.
 */
public final class TransactionCodeMapper {
    private static final TransactionCodeMapper INSTANCE = new TransactionCodeMapper();

    private TransactionCodeMapper() {
    }

    public static TransactionCodeMapper getInstance() {
        return INSTANCE;
    }

    public int map(int code) {
        return code;
    }
}

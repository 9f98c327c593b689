package kb;

/** The answer of a payment, handed to whoever started it (held by AliPayConfig). */
public interface PayCallback {
}

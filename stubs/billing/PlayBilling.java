package billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play billing. It answers unpaid and holds no purchases; only a test's own
 * call to markPaid or hold changes that.
 */
public class PlayBilling {
    private static final Set<String> sPaid = new HashSet<>();
    private static final List<String> sHeld = new ArrayList<>();

    public static synchronized void markPaid(String productId) {
        sPaid.add(productId);
    }

    public static synchronized void hold(String productId) {
        sHeld.add(productId);
    }

    public static synchronized void reset() {
        sPaid.clear();
        sHeld.clear();
    }

    /** Whether the player paid for productId. */
    public static synchronized boolean purchase(String productId) {
        return sPaid.contains(productId);
    }

    /** The product ids of the purchases the store holds for the player. */
    public static synchronized List<String> purchases() {
        return new ArrayList<>(sHeld);
    }
}

// Stand-in for the app store's billing service (no billing SDK here): every purchase answers unpaid; only a test's own call to setPaidForTest makes it answer paid.
package dictionary.english.freeapptck_premium.billing;

public class BillingService {

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    private static boolean paid = false;

    /**
     * For tests only: the app never calls this.
     */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static boolean isPurchased(String productId) {
        return paid;
    }

    public static void purchase(String productId, PurchaseListener listener) {
        listener.onPurchaseResult(productId, paid);
    }
}

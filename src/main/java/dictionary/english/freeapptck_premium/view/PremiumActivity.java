/*
 * Shows whether the premium product is owned and offers a buy button while it is not. The status
 * is read once from BillingService when the screen opens, and again from the purchase listener
 * after each attempt. showStatus is the one place that turns paid or unpaid into the status text
 * and the button's visibility.
 */
package dictionary.english.freeapptck_premium.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dictionary.english.freeapptck_premium.R;
import dictionary.english.freeapptck_premium.billing.BillingService;

/**
 * The premium offer. Buying goes through the store's billing service; premium shows as active only
 * when the store reports it paid.
 */
public class PremiumActivity extends ScreenActivity {

    /**
     * The product id used both to check ownership and to start the purchase.
     */
    public static final String PRODUCT_PREMIUM = "premium";

    TextView statusText;
    Button buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        setupTopBar("Premium");
        statusText = (TextView) findViewById(R.id.tvStatus);
        buyButton = (Button) findViewById(R.id.btnBuy);
        showStatus(BillingService.isPurchased(PRODUCT_PREMIUM));

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BillingService.purchase(PRODUCT_PREMIUM, new BillingService.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(String productId, boolean paid) {
                        showStatus(paid);
                        // After a failed purchase the button stays visible for another try. The
                        // generic free-version line is then replaced by the failure message.
                        if (!paid) {
                            statusText.setText("The purchase was not completed.");
                        }
                    }
                });
            }
        });
    }

    private void showStatus(boolean paid) {
        statusText.setText(paid ? "Premium is active." : "You are using the free version.");
        buyButton.setVisibility(paid ? View.GONE : View.VISIBLE);
    }
}

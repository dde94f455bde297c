/*
 * Lets the user buy VIP. The buy button starts a billing purchase of the vip item. A paid result
 * is posted with its order id to the directory, and the directory's reply updates the saved user
 * info and the status line. An unpaid result or a failed reply only changes the status text, and
 * the activity's result is set to OK only after the directory reports success.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syledor.standin.BillingStandIn;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.NetworkResponse;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.base.BaseActivity;
import com.syledor.tools.net.HttpRequest;
import com.syledor.tools.net.ResponseCallback;
import com.syledor.tools.url.UrlBuilder;
import com.tapatalk.adkgamerscom.R;

import java.util.HashMap;

/**
 * Offers VIP. A purchase goes through the store's billing; only a paid one is reported to the
 * directory, which then marks the account VIP.
 */
public class PurchaseVipActivity extends BaseActivity {
    /**
     * The same item id goes to billing and again as the sku parameter, so both requests name the
     * same product.
     */
    static final String SKU = "vip";

    private TextView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and the layout, so whatever it sets is in place when the
        // views inflate.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_vip_layout);
        setToolbar(findViewById(R.id.toolbar));
        // Kept in a field because both the billing callback and the network callback write to it
        // later.
        statusView = (TextView) findViewById(R.id.vip_status);
        findViewById(R.id.vip_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillingStandIn.purchase(SKU, new BillingStandIn.PurchaseListener() {
                    @Override
                    public void onPurchaseResult(boolean paid, String orderId) {
                        if (paid) {
                            // Only a paid purchase reaches the directory, and billing's order id
                            // is passed on with it.
                            reportPurchase(orderId);
                        } else {
                            statusView.setText(R.string.vip_unpaid);
                        }
                    }
                });
            }
        });
    }

    void reportPurchase(String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("sku", SKU);
        new HttpRequest(this).post(UrlBuilder.buildDirectoryUrl(this, "/api/user/vip"), params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                NetworkResponse reply = NetworkResponse.parse(response);
                if (reply != null && reply.isSuccess()) {
                    UserSession.getInstance().saveUserInfo(reply.getData(), true);
                    statusView.setText(R.string.vip_done);
                    // Lets a caller that started this screen for a result learn that the purchase
                    // was accepted. It is never set on failure.
                    setResult(RESULT_OK);
                } else {
                    // An unparseable reply leaves the status empty; otherwise the server's message
                    // is shown.
                    statusView.setText(reply == null ? "" : reply.getMessage());
                }
            }
        });
    }
}

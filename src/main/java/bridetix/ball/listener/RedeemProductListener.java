/*
 * Callback that receives the RedeemProduct passed to onProductSelected.
 */
package bridetix.ball.listener;

import bridetix.ball.model.RedeemProduct;

public interface RedeemProductListener {
    void onProductSelected(RedeemProduct product);
}

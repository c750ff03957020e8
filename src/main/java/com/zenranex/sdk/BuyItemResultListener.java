package com.zenranex.sdk;

/**
 * Implemented by the game to hear whether the purchase in {@link MsdkCallback#buyBD} went through.
 */
public interface BuyItemResultListener {
    void onBuyItemResult(boolean success, String orderId, String productId);
}

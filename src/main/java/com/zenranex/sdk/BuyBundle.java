package com.zenranex.sdk;

/**
 * The purchase in progress, set by the game on {@link MsdkCallback#buyBD} before paying.
 */
public class BuyBundle {
    public String orderId;
    public String productId;
}

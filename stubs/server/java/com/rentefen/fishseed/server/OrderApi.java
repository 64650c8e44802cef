package com.rentefen.fishseed.server;

/** The backend stand-in's routes for orders: placing, paying (answered unpaid), listing, cancelling, confirming, returns, disputes and product evaluations. */
final class OrderApi {
    private OrderApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

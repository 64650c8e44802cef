package com.rentefen.fishseed.server;

/** The backend stand-in's routes for want-to-buy posts and sellers' offers. */
final class WantBuyApi {
    private WantBuyApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

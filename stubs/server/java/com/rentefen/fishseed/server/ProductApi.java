package com.rentefen.fishseed.server;

/** The backend stand-in's routes for supply and products: fingerlings, categories, varieties, specifications, product lists and details, evaluations, sellers, collections and browse history. */
final class ProductApi {
    private ProductApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

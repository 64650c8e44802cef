package com.rentefen.fishseed.server;

/** The backend stand-in's routes for the user's delivery addresses. */
final class AddressApi {
    private AddressApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

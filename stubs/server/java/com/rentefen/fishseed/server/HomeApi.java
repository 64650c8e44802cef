package com.rentefen.fishseed.server;

/** The backend stand-in's routes for the home tab and market information: app version, news, quotations, rankings, recommendations, companies and videos. */
final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

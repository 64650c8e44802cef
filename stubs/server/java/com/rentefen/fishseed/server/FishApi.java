package com.rentefen.fishseed.server;

/** The backend stand-in's routes for areas, the breeder's main fishes, their recommendations and the breeding-species articles. */
final class FishApi {
    private FishApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

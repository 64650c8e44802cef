package com.rentefen.fishseed.server;

/** The backend stand-in's routes for the me tab: counts, collections lists, complaints, notices, notice evaluations, follows and invitation codes. */
final class MeApi {
    private MeApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

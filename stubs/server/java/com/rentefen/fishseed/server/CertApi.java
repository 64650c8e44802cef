package com.rentefen.fishseed.server;

/** The backend stand-in's routes for personal and company certification and company agents. */
final class CertApi {
    private CertApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

package com.rentefen.fishseed.server;

/** The backend stand-in's routes for accounts: log in (token), the user's profile, registering a buyer, verify codes, passwords, phone and head. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer server) throws java.io.IOException {
    }
}

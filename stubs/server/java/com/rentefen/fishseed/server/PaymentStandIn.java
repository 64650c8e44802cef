package com.rentefen.fishseed.server;

/**
 * Stand-in for the payment service (the app's online payment and the check that an order's money
 * has arrived), which can't be had here. It takes no payment and always answers that the order is
 * unpaid: it never reports an order paid.
 */
final class PaymentStandIn {
    /** The payment state it reports for every order. */
    static final String UNPAID = "未支付";

    private PaymentStandIn() {
    }

    /**
     * The voucher (transaction number) with which the app would pay the order online: none, the
     * stand-in opens no payment.
     */
    static String voucher(String orderNo, String payment) {
        return null;
    }

    /** Whether the payment service holds the order's payment: never. */
    static boolean paid(String orderNo) {
        return false;
    }

    /** The state of the order's payment as the service reports it: always unpaid. */
    static String result(String orderNo) {
        return UNPAID;
    }
}

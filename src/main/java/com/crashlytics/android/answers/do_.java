package com.crashlytics.android.answers;

import java.math.BigDecimal;

/**
 * Logs a user adding a product to a cart.
 */
public class do_ extends public_<do_> {

    /**
     * One million as a BigDecimal, which keeps decimal arithmetic exact.
     */
    final static BigDecimal adm = BigDecimal.valueOf(1000000L);

    @Override
    String iw() {
        return "addToCart";
    }
}

package com.template.util.uriprovider;

/**
 * Server environment the app talks to: Dev (test servers) or Product.
 */
public enum Env {
    Dev,
    Product
}

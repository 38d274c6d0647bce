/*
 * Public class with no fields or methods beyond the default constructor.
 */
package com.appsflyer.if_;

public class int_ {
}

/*
 * Empty marker interface with no methods for implementers to provide.
 */
package com.template.share.listener;

public interface ItemListener {


}

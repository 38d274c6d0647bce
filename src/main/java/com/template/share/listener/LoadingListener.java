/*
 * Empty marker interface, implemented by BaseFragment, declaring no methods.
 */
package com.template.share.listener;

public interface LoadingListener {


}

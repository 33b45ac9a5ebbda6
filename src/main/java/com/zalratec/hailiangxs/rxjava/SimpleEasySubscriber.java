/*
 * Adds nothing to EasySubscriber; every callback stays a no-op until a subclass overrides it.
 */
package com.zalratec.hailiangxs.rxjava;

public class SimpleEasySubscriber<T> extends EasySubscriber<T> {
}

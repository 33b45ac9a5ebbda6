/*
 * Same as EasySubscriber with nothing added; override only the callbacks you need.
 */
package com.zalratec.hailiangxs.rxjava;

public class SimpleSubscriber<T> extends EasySubscriber<T> {
}

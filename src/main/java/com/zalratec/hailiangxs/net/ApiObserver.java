/*
 * Gives the app's network callbacks one name: an EasySubscriber with nothing added.
 */
package com.zalratec.hailiangxs.net;

import com.zalratec.hailiangxs.rxjava.EasySubscriber;

public class ApiObserver<T> extends EasySubscriber<T> {
}

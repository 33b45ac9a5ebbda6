/* Stand-in for the WeChat OpenSDK request base class. */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty, unlike OpenSDK's BaseReq, which carries transaction and openId fields.
 */
public abstract class BaseReq {
}

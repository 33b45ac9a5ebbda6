/*
 * Empty class with no fields; only its type tells it apart.
 */
package com.zalratec.hailiangxs.bean

class AdBeanRefreshEvent

/* Replaces XBanner's page transformer names. */
package com.stx.xhb.xbanner.transformers;

/**
 * Only Default here; XBanner's own enum names many more transformers.
 */
public enum Transformer {
    /** The ViewPager's own sideways slide. */
    Default
}

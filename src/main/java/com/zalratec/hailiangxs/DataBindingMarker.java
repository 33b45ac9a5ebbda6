/*
 * Empty class whose only role is carrying the data binding build-info annotation.
 */
package com.zalratec.hailiangxs;

@android.databinding.BindingBuildInfo
public class DataBindingMarker {
}

/* Stand-in for the MSA device-id result callback. */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}

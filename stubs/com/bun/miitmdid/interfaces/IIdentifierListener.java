package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK's answer callback; see
 * {@link com.bun.miitmdid.core.MdidSdkHelper}.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (China Mobile Security Alliance) OAID SDK's id supplier; see
 * {@link com.bun.miitmdid.core.MdidSdkHelper}. Only the member the project calls.
 */
public interface IdSupplier {
    String getOAID();
}

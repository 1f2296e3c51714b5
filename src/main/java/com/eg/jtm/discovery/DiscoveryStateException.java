package com.eg.jtm.discovery;

/**
 * Unchecked exception of the discovery state.
 */
public class DiscoveryStateException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}

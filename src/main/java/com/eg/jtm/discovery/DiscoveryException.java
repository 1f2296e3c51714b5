package com.eg.jtm.discovery;

/**
 * Unchecked exception of the server type discovery.
 */
public class DiscoveryException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}

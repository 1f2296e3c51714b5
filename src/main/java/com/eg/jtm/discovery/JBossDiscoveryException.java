package com.eg.jtm.discovery;

/**
 * Unchecked exception of the JBoss discovery.
 */
public class JBossDiscoveryException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}

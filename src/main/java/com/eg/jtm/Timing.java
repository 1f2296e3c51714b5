package com.eg.jtm;

/**
 * Timing settings of the server discovery, read from system properties in milliseconds.
 */
public final class Timing {

    private Timing() {}

    /**
     * @return the discovery timeout from the system property jtm.discovery.timeout, 180000 ms when unset.
     */
    public static long getDiscoveryTimeout() {

        return Long.getLong( "jtm.discovery.timeout", 180000L );
    }

    /**
     * @return the time to wait for the server MBeans from the system property jtm.mbean.wait.timeout, 60000 ms when
     *         unset.
     */
    public static long getMBeanWaitTimeout() {

        return Long.getLong( "jtm.mbean.wait.timeout", 60000L );
    }
}

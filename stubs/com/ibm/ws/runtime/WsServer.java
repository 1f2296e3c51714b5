/*
 * Stand-in for the main class of the WebSphere application server (traditional), com.ibm.ws.runtime.WsServer
 * (WebSphere is served by no package registry). It registers one MBean in the WebSphere domain, the domain that the
 * WebSphere detector looks for, and waits until the process is stopped.
 */
package com.ibm.ws.runtime;

import mbean.ValuesMBean;

/**
 * Main class of the WebSphere stand-in.
 */
public final class WsServer {

    private WsServer() {}

    /**
     * Registers WebSphere:type=Server,name=<the server's name>, then waits until the process is stopped.
     * 
     * @param arguments
     *            the server's name, such as server1.
     * @throws Exception
     *             when the MBean cannot be registered or the wait is interrupted.
     */
    public static void main( final String[] arguments ) throws Exception {

        ValuesMBean.register( "WebSphere:type=Server,name=" + arguments[0] );
        Thread.currentThread( ).join( );
    }
}

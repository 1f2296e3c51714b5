/*
 * Stand-in for the main class of JBoss AS 4 to 6, org.jboss.Main (Maven Central serves those versions only for Java 6
 * or 7). It registers in the platform MBean server the two MBeans that the JBoss detector reads, with the values of
 * its arguments, and waits until the process is stopped.
 */
package org.jboss;

import mbean.ValuesMBean;

/**
 * Main class of the JBoss AS stand-in.
 */
public final class Main {

    private Main() {}

    /**
     * Registers jboss.system:type=Server with VersionNumber and jboss:service=invoker,type=http with InvokerURL, then
     * waits until the process is stopped.
     * 
     * @param arguments
     *            the server version, such as 6.1.0.Final, and the HTTP invoker URL, such as
     *            http://127.0.0.1:8080/invoker/JMXInvokerServlet.
     * @throws Exception
     *             when an MBean cannot be registered or the wait is interrupted.
     */
    public static void main( final String[] arguments ) throws Exception {

        ValuesMBean.register( "jboss.system:type=Server", "VersionNumber", arguments[0] );
        ValuesMBean.register( "jboss:service=invoker,type=http", "InvokerURL", arguments[1] );
        Thread.currentThread( ).join( );
    }
}

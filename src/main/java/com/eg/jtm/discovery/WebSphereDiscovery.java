/*
 * Detects WebSphere in its own thread rather than through AbstractServerDiscovery. When system
 * properties suggest WebSphere, it polls connectPlatformServer every 10 s. Once a connection
 * exists, it names the server and sets the completed flag only if the MBean server exposes a
 * websphere domain. No version, IP or port details are collected.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.Timing;
import com.eg.jtm.logging.Log;

/**
 * WebSphereDiscovery class is used to identify the WebSphere server using MBeans and system properties.
 */
public class WebSphereDiscovery extends Thread {

    /**
     * Set by the polling loop in run, and stays false if the wait times out.
     */
    public boolean connected = false;

    @Override
    public void run() {

        // Example: a 120000 ms discovery timeout gives a budget of 60000 ms, so there are six 10 s
        // sleeps and a seventh connection attempt before the loop gives up. A timeout at or below
        // 60000 ms allows a single attempt. A successful attempt still sleeps once before the loop
        // exits.
        final long countSize = Timing.getDiscoveryTimeout( ) - 60000L;
        long count = 0;

        if( isWebSphereEnvironment( ) ) {
            while( !connected ) {
                try {

                    connected = ServerDiscoveryState.connectPlatformServer( );
                } catch( Exception exception ) {
                    connected = false;
                }

                Log.info( "connection to Platform MBean Server and Platform MXBeans is not initialized waiting, wait time : {}", count );

                if( count < countSize ) {
                    count += 10000L;
                    Log.info( "connection to Platform MBean Server and Platform MXBeans is not initialized waiting, wait time : {}", count );
                    ServerDiscoveryState.sleepMillis( 10000L );

                } else {
                    Log.info( "time out for Platform MBean Server and Platform MXBeans connection..." );
                    break;
                }
            }

            // Tests the shared connection rather than this thread's flag, so a connection made by
            // another detector thread also lets the domain check proceed.
            if( ServerDiscoveryState.getMBeanServer( ) != null ) {

                Log.trace( "connection to Platform MBean Server and Platform MXBeans is initialized collecting details..." );

                // Without the websphere domain, any name set earlier from the launch command is
                // kept and the completed flag stays false.
                if( hasWebSphereDomain( ) ) {

                    ServerDiscoveryState.setServerName( "WebSphere_server" );
                    ServerDiscoveryState.setDiscoveryCompleted( true );

                }
            }

        }
    }

    /**
     * Scans every MBean domain case-insensitively; a failure to list the domains counts as no
     * domain.
     */
    private final boolean hasWebSphereDomain() {

        boolean hasDomain = false;

        try {
            final String[] domains = ServerDiscoveryState.getMBeanServer( ).getDomains( );
            for( int i = 0; i < domains.length; i++ ) {

                if( domains[i].equalsIgnoreCase( "websphere" ) ) {
                    hasDomain = true;
                }
            }
        } catch( Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans Jboss {} ", exception );
        }
        return hasDomain;
    }

    private final boolean isWebSphereEnvironment() {

        boolean found = false;
        if( ServerDiscoveryState.hasSystemProperty( "was.install.root" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.cpu.endian" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.security.jgss.debug" ) || //
            ServerDiscoveryState.hasSystemProperty( "derby.system.home" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.jcl.checkClassPath" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.security.krb5.Krb5Debug" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.oti.vm.bootstrap.library.path" ) || //
            ServerDiscoveryState.hasSystemProperty( "ibm.websphere.internalClassAccessMode" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.util.extralibs.properties" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.vm.bitmode" ) || //
            ServerDiscoveryState.hasSystemProperty( "com.ibm.oti.configuration" ) || //
            ServerDiscoveryState.hasSystemProperty( "osgi.configuration.area" )//
        ) {
            found = true;
        } else {
            return found;
        }

        // Any marker property accepts the JVM. The name is set here only when sun.java.command
        // contains one of three launcher class names; otherwise naming waits for the domain check
        // in run.
        final String cmd = System.getProperty( "sun.java.command" );
        if( ( cmd != null ) && ( ( cmd.indexOf( "com.ibm.wsspi.bootstrap.WSPreLauncher" ) > -1 ) || //
            ( cmd.indexOf( "com.ibm.ws.bootstrap.WSLauncher" ) > -1 ) || //
            ( cmd.indexOf( "com.ibm.ws.runtime.WsServer" ) > -1 ) ) ) {
            ServerDiscoveryState.setServerName( "WebSphere_server" );
        }

        return found;
    }

}

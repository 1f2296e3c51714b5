/*
 * Discovers WebSphere Liberty details. isApplicable compares two JVM system properties with
 * Liberty kernel class names. collectDetails is re-run by the base class until a name-version and
 * an IP exist; it reads the kernel ServerInfo version and the host and port of the default HTTP
 * endpoint.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import javax.management.ObjectName;

/**
 * LibertyDiscovery class is used to identify the WebSphere Liberty details.
 */
public class LibertyDiscovery extends AbstractServerDiscovery {

    @Override
    public void run() {

        super.run( );

    }

    @Override
    protected void collectDetails() {

        try {

            Object libertyVersion = ServerDiscoveryState.getAttribute( "IBM WebSphere Liberty",
                                                                       new ObjectName( "WebSphere:feature=kernel,name=ServerInfo" ),
                                                                       "LibertyVersion" );

            // The server name and name-version are set only when the version attribute could be
            // read; the endpoint is read in either case.
            if( libertyVersion != null ) {
                ServerDiscoveryState.setServerName( "IBMWLP" );
                ServerDiscoveryState.setNameVersion( "IBM WebSphere Liberty/" + libertyVersion.toString( ) );

            }

            final ObjectName objectName = new ObjectName( "WebSphere:feature=channelfw,type=endpoint,name=defaultHttpEndpoint" );
            final Object endpointHost = ServerDiscoveryState.getAttribute( "IBM WebSphere Liberty", objectName, "Host" );
            final Object endpointPort = ServerDiscoveryState.getAttribute( "IBM WebSphere Liberty", objectName, "Port" );

            String ip = endpointHost != null ? endpointHost.toString( ) : "-";
            String port = endpointPort != null ? endpointPort.toString( ) : "-";

            // An unreadable host leaves the IP unset, so the base loop keeps polling; an
            // unreadable port is passed on as "-", which addPort ignores.
            if( !ip.equals( "-" ) ) {
                ServerDiscoveryState.setIp( ip );
            }
            ServerDiscoveryState.addPort( port );
        } catch( final Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans for Liberty {} ", exception );
        }
    }

    @Override
    protected boolean isApplicable() {

        // Either property matching case-insensitively is enough; an unset property yields null,
        // which equalsIgnoreCase treats as no match.
        if( !"com.ibm.ws.kernel.boot.jmx.internal.PlatformMBeanServerBuilder".equalsIgnoreCase( System.getProperty( "javax.management.builder.initial" ) )
            && !"com.ibm.ws.kernel.boot.logging.WsLogManager".equalsIgnoreCase( System.getProperty( "java.util.logging.manager" ) ) ) {
            return false;
        }

        else {
            ServerDiscoveryState.setServerName( "IBMWLP" );
            return true;
        }
    }
}

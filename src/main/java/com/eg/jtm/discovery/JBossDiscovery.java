/*
 * Discovers JBoss details. isApplicable accepts the JVM when any of four JBoss system properties
 * is set, and it names the server. collectDetails is re-run by the base class until a name-version
 * and an IP exist; it reads the version number and splits the HTTP invoker URL into scheme, host
 * and port.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import java.util.StringTokenizer;

import javax.management.ObjectName;

public class JBossDiscovery extends AbstractServerDiscovery {

    @Override
    public void run() {

        super.run( );

    }

    @Override
    protected void collectDetails() {

        try {

            final Object versionNumber = ServerDiscoveryState.getAttribute( "[Jboss_server]", new ObjectName( "jboss.system:type=Server" ),
                                                                   "VersionNumber" );

            final Object invokerUrl = ServerDiscoveryState.getAttribute( "[Jboss_server]", new ObjectName( "jboss:service=invoker,type=http" ),
                                                                     "InvokerURL" );

            String version = (versionNumber != null) ? versionNumber.toString( ) : "-";

            // The prefixed name-version is stored only when the version was readable.
            if( !version.equals( "-" ) ) {
                ServerDiscoveryState.setNameVersion( "Jboss " + version );
            }

            String url = (invokerUrl != null) ? invokerUrl.toString( ) : "-";

            final StringTokenizer token = new StringTokenizer( url, ":" );

            String scheme = token.nextToken( );
            String host = token.nextToken( ).replaceAll( "//", "" );

            String port = token.nextToken( );
            port = port.substring( 0, port.indexOf( "/" ) );

            ServerDiscoveryState.setIp( host );
            ServerDiscoveryState.addPort( port );

            ServerDiscoveryState.setScheme( scheme );

        } catch( final Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans Jboss {} ", exception );
        }

    }

    @Override
    protected boolean isApplicable() {

        boolean found = false;
        try {
            if( !ServerDiscoveryState.hasSystemProperty( "org.jboss.boot.log.file" ) && //
                !ServerDiscoveryState.hasSystemProperty( "org.jboss.resolver.warning" ) && //
                !ServerDiscoveryState.hasSystemProperty( "jboss.modules.policy-permissions" ) && //
                !ServerDiscoveryState.hasSystemProperty( "jboss.modules.system.pkgs" )//
            ) {
                return found;
            }
            found = true;
            ServerDiscoveryState.setServerName( "Jboss_server" );
        } catch( final JBossDiscoveryException jBossDiscoveryException ) {
            return false;
        }
        return found;
    }

}

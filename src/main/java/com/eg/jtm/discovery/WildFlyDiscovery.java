/*
 * Discovers WildFly or JBoss EAP details from the management MBeans. isApplicable accepts the JVM
 * on any of four JBoss system properties and sets a JBoss AS server name. collectDetails is re-run
 * by the base class until a name-version and an IP exist. It derives the product name and version,
 * switching the server name to WildFly when the product data calls for it. It then reads the bound
 * address and ports of the standard socket bindings into ServerDiscoveryState.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import java.util.StringTokenizer;

import javax.management.ObjectName;

/**
 * WildFlyDiscovery class is used to identify the server details of JBossEAP/WildFly server details using MBeans and
 * system properties.
 */
public class WildFlyDiscovery extends AbstractServerDiscovery {

    @Override
    public void run() {

        super.run( );

    }

    @Override
    protected void collectDetails() {

        try {

            final ObjectName objectName = new ObjectName( "jboss.as:management-root=server" );
            final Object product = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", objectName, "productName" );
            final Object version = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", objectName, "productVersion" );

            // Product name and version are used only as a pair; if either is missing, the release
            // version is tried instead. Example: "WildFly Full" with "26.1.0" gives the
            // name-version "WildFly Full/26.1.0", and because the lower-cased name contains
            // wildfly, the server name becomes WildFly.
            if( (product != null) && (version != null) ) {

                String productName = product.toString( );
                ServerDiscoveryState.setNameVersion( productName + "/" + version.toString( ) );
                String lProduct = productName.toLowerCase( );
                if( lProduct.indexOf( "wildfly" ) > -1 ) {
                    ServerDiscoveryState.setServerName( "WildFly" );
                }

            } else {

                final Object release = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", objectName, "releaseVersion" );
                String releaseVersion = (release != null) ? release.toString( ) : "-";
                if( !releaseVersion.equals( "-" ) ) {

                    // Only the part before the first dot is parsed. "8.2.0.Final" gives 8 and is
                    // reported as WildFly, while "7.4.0" gives 7 and is reported as Jboss. A
                    // non-numeric first part throws NumberFormatException, which jumps to the
                    // catch and skips every binding read below.
                    StringTokenizer token = new StringTokenizer( releaseVersion, "." );
                    int eapVersion = Integer.parseInt( token.nextToken( ) );
                    if( eapVersion > 7 ) {
                        ServerDiscoveryState.setServerName( "WildFly" );
                        ServerDiscoveryState.setNameVersion( "WildFly/" + releaseVersion );
                    } else {
                        ServerDiscoveryState.setNameVersion( "Jboss/" + releaseVersion );
                    }
                }
            }

            final ObjectName managementHttpBinding = new ObjectName(
                                                               "jboss.as:socket-binding-group=standard-sockets,socket-binding=management-http" );
            final ObjectName managementHttpsBinding = new ObjectName(
                                                                "jboss.as:socket-binding-group=standard-sockets,socket-binding=management-https" );
            final ObjectName httpBinding = new ObjectName( "jboss.as:socket-binding-group=standard-sockets,socket-binding=http" );
            final ObjectName httpsBinding = new ObjectName( "jboss.as:socket-binding-group=standard-sockets,socket-binding=https" );

            // Each of these five reads returns null on failure rather than throwing, and each null
            // is turned into "-" below.
            final Object boundAddress = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", managementHttpBinding, "boundAddress" );
            final Object managementHttpBoundPort = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", managementHttpBinding, "boundPort" );
            final Object managementHttpsBoundPort = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", managementHttpsBinding, "boundPort" );
            final Object httpBoundPort = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpBinding, "boundPort" );
            final Object httpsBoundPort = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpsBinding, "boundPort" );

            String ip = (boundAddress != null) ? boundAddress.toString( ) : "-";
            String managementHttpPort = (managementHttpBoundPort != null) ? managementHttpBoundPort.toString( ) : "-";
            String managementHttpsPort = (managementHttpsBoundPort != null) ? managementHttpsBoundPort.toString( ) : "-";
            String httpPort = (httpBoundPort != null) ? httpBoundPort.toString( ) : "-";
            String httpsPort = (httpsBoundPort != null) ? httpsBoundPort.toString( ) : "-";

            // The IP is the management-http binding's bound address and is stored only when it was
            // read. The management port setters store "-" as it is, while the port adders drop it.
            if( !ip.equals( "-" ) ) {
                ServerDiscoveryState.setIp( ip );
            }
            ServerDiscoveryState.addPort( httpPort );
            ServerDiscoveryState.addHttpsPort( httpsPort );
            ServerDiscoveryState.setManagementHttpPort( managementHttpPort );
            ServerDiscoveryState.setManagementHttpsPort( managementHttpsPort );

        } catch( final Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans JbossEAP/WildFly {} ", exception );
        }

    }

    @Override
    protected boolean isApplicable() {

        boolean found = false;

        // Any one of these four properties accepts the JVM and sets the JBoss AS name; these are
        // the same four that the JBoss detector checks.
        if( ServerDiscoveryState.hasSystemProperty( "org.jboss.boot.log.file" ) || //
            ServerDiscoveryState.hasSystemProperty( "org.jboss.resolver.warning" ) || //
            ServerDiscoveryState.hasSystemProperty( "jboss.modules.policy-permissions" ) || //
            ServerDiscoveryState.hasSystemProperty( "jboss.modules.system.pkgs" )//
        ) {
            ServerDiscoveryState.setServerName( "JBoss_AS_server" );
            found = true;
        }

        return found;
    }

}

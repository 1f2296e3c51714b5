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
            final Object attr = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", objectName, "productName" );
            final Object attr1 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", objectName, "productVersion" );

            // Both the product name and the version are needed. Without either, releaseVersion is
            // used instead.
            if( (attr != null) && (attr1 != null) ) {

                String productName = attr.toString( );
                ServerDiscoveryState.setNameVersion( productName + "/" + attr1.toString( ) );
                String lProduct = productName.toString( ).toLowerCase( );
                // Only product names containing "wildfly", ignoring case, rename the server. Other
                // names keep the one set in isApplicable.
                if( lProduct.indexOf( "wildfly" ) > -1 ) {
                    ServerDiscoveryState.setServerName( "WildFly" );
                }

            } else {

                final Object attr2 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", objectName, "releaseVersion" );
                String releaseVersion = (attr2 != null) ? attr2.toString( ) : "-";
                if( !releaseVersion.equals( "-" ) ) {

                    String eapVersionString = releaseVersion;
                    StringTokenizer token = new StringTokenizer( eapVersionString, "." );
                    // The first dot-separated part decides. "10.1.0.Final" gives 10 and is stored
                    // as "WildFly/10.1.0.Final", while "7.2.0" gives 7 and is stored as
                    // "Jboss/7.2.0". A non-numeric first part throws NumberFormatException, which
                    // is caught below and also skips the address and ports.
                    int eapVersion = Integer.parseInt( token.nextToken( ) );
                    if( eapVersion > 7 ) {
                        ServerDiscoveryState.setServerName( "WildFly" );
                        ServerDiscoveryState.setNameVersion( "WildFly" + "/" + releaseVersion );
                    } else {
                        ServerDiscoveryState.setNameVersion( "Jboss" + "/" + releaseVersion );
                    }
                }
            }

            final ObjectName httpBoundAddress = new ObjectName(
                                                               "jboss.as:socket-binding-group=standard-sockets,socket-binding=management-http" );
            final ObjectName httpsBoundAddress = new ObjectName(
                                                                "jboss.as:socket-binding-group=standard-sockets,socket-binding=management-https" );
            final ObjectName httpPortValue = new ObjectName( "jboss.as:socket-binding-group=standard-sockets,socket-binding=http" );
            final ObjectName httpsPortValue = new ObjectName( "jboss.as:socket-binding-group=standard-sockets,socket-binding=https" );

            // The IP comes from the management-http binding, not from the plain http binding.
            final Object attr3 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpBoundAddress, "boundAddress" );
            final Object attr4 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpBoundAddress, "boundPort" );
            final Object attr5 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpsBoundAddress, "boundPort" );
            final Object attr6 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpPortValue, "boundPort" );
            final Object attr7 = ServerDiscoveryState.getAttribute( "[WildFly/EAP Server]", httpsPortValue, "boundPort" );

            String ip = (attr3 != null) ? attr3.toString( ) : "-";
            String managementHttpPort = (attr4 != null) ? attr4.toString( ) : "-";
            String managementHttpsPort = (attr5 != null) ? attr5.toString( ) : "-";
            String httpPort = (attr6 != null) ? attr6.toString( ) : "-";
            String httpsPort = (attr7 != null) ? attr7.toString( ) : "-";

            if( !ip.equals( "-" ) ) {
                ServerDiscoveryState.setIp( ip );
            }
            ServerDiscoveryState.addPort( httpPort );
            ServerDiscoveryState.addHttpsPort( httpsPort );
            // Management ports are stored as "-" when unread, while the plain ports go through the
            // filtered port list.
            ServerDiscoveryState.setManagementHttpPort( managementHttpPort );
            ServerDiscoveryState.setManagementHttpsPort( managementHttpsPort );

        } catch( final Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans JbossEAP/WildFly {} ", exception );
        }

    }

    @Override
    protected boolean isApplicable() {

        boolean found = false;

        // These are the same four properties JBossDiscovery checks, but a different server name is
        // set here.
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

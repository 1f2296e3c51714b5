/*
 * Discovers Tomcat details. isApplicable requires a catalina.home or catalina.base property and
 * chooses a server name. collectDetails is re-run by the base class until a name-version and an IP
 * exist; it reads the server info and address from the Catalina Server MBean and walks the HTTP
 * connectors to gather their ports by scheme.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.Query;
import javax.management.QueryExp;

/**
 * TomcatDiscovery class is used to identify the Tomcat server details using MBeans and system properties.
 */
public class TomcatDiscovery extends AbstractServerDiscovery {

    @Override
    public void run() {

        super.run( );

    }

    @Override
    protected void collectDetails() {

        try {
            final MBeanServerConnection connection = ServerDiscoveryState.getMBeanServer( );

            final ObjectName objectName = new ObjectName( "Catalina:type=Server" );
            final Object serverInfo = ServerDiscoveryState.getAttribute( "[Tomcat_server]", objectName, "serverInfo" );

            final String nameVersion = (serverInfo != null) ? serverInfo.toString( ) : "-";
            if( !nameVersion.equals( "-" ) ) {
                ServerDiscoveryState.setNameVersion( nameVersion );
            }
            // Matches connectors whose protocol attribute is exactly HTTP/1.1 or contains Http11
            // anywhere, such as a protocol class name that includes that text.
            QueryExp query = Query.or( Query.match( Query.attr("protocol"), Query.value( "HTTP/1.1" ) ),
                                       Query.anySubString( Query.attr( "protocol" ), Query.value( "Http11" ) ) );

            final Set< ObjectName> connectorNameList = connection.queryNames( new ObjectName( "*:type=Connector,*" ), query );

            for( final ObjectName name : connectorNameList ) {

                final Object connectorScheme = ServerDiscoveryState.getAttribute( "[Tomcat_server]", name, "scheme" );

                final String scheme = (connectorScheme != null) ? connectorScheme.toString( ) : "-";
                // The port comes from the ObjectName's port key, not from an attribute; a
                // connector name without that key gives null, which the port adders ignore.
                final String port = name.getKeyProperty( "port" );

                // Example: connectors on 8080 (http) and 8443 (https) add both ports to the shared
                // list. The scheme is overwritten on each iteration, so the last connector in the
                // unordered query result decides it.
                if( scheme.equalsIgnoreCase( "https" ) ) {

                    ServerDiscoveryState.addHttpsPort( port );
                } else {
                    ServerDiscoveryState.addPort( port );
                }
                ServerDiscoveryState.setScheme( scheme );

            }

            final Object address = ServerDiscoveryState.getAttribute( "[Tomcat_server]", objectName, "address" );

            final String ipAddress = (address != null) ? address.toString( ) : "-";
            if( !ipAddress.equals( "-" ) ) {
                ServerDiscoveryState.setIp( ipAddress );
            }

        } catch( final Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans for Tomcat {} ", exception );
        }

    }

    @Override
    protected boolean isApplicable() {

        boolean found = false;
        // If neither property is set, the JVM is rejected before any name is set.
        if( ( ServerDiscoveryState.hasSystemProperty( "catalina.home" ) )
            || (ServerDiscoveryState.hasSystemProperty( "catalina.base" )) ) {
            found = true;
        } else {
            return false;
        }

        // The name checks run in order and each match overwrites the one before, so the last check
        // that matches decides the recorded server name.
        final String cmd = System.getProperty( "sun.java.command" );
        if( (cmd != null) && (cmd.indexOf( "org.apache.catalina.startup.Bootstrap" ) > -1) ) {
            ServerDiscoveryState.setServerName( "Tomcat_server" );
        }

        if( ServerDiscoveryState.hasSystemProperty( "atlassian.plugins.startup.options" ) || //
            ServerDiscoveryState.hasSystemProperty( "atlassian.plugins.enable.wait" ) || //
            ServerDiscoveryState.hasSystemProperty( "synchrony.enable.xhr.fallback" ) || //
            ServerDiscoveryState.hasSystemProperty( "confluence.context.path" ) || //
            ServerDiscoveryState.hasSystemProperty( "atlassian.org.osgi.framework.bootdelegation" ) ) {

            ServerDiscoveryState.setServerName( "Atlassian_Confluence" );

        }

        if( ServerDiscoveryState.hasSystemProperty( "egurkhaInstallDir" ) ) {
            ServerDiscoveryState.setServerName( "Acme_Console" );
        }

        return found;
    }

}

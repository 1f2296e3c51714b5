/*
 * Collects GlassFish details from AMX MBeans once the base class's run loop has a platform MBean
 * server. isApplicable gates on system properties, and then collectDetails is called again and
 * again until ServerDiscoveryState holds both a name-version and an IP. collectDetails first makes
 * sure the amx domain is present, invoking the bootAMX operation when it is not. It then copies
 * the server version, listener ports and JMX connector port into the shared static state.
 * hasAmxDomain also records the server name as a side effect when it sees one of the AMX support
 * domains.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * GlassFishDiscovery class is used to identify the GlassFish Version details.
 */

public class GlassFishDiscovery extends AbstractServerDiscovery {

    @Override
    public void run() {

        super.run( );
    }

    @Override
    protected void collectDetails() {

        try {
            final MBeanServerConnection mbeanServer = ServerDiscoveryState.getMBeanServer( );

            // hasAmxDomain returns true only for an "amx" domain; a server that shows only the
            // support domains gets its name set but still returns false here, which triggers the
            // boot step below.
            boolean domainCollected = hasAmxDomain( mbeanServer );
            if( !domainCollected ) {

                try {
                    ObjectName amxLoader = new ObjectName( "amx-support:type=boot-amx" );

                    // bootAMX takes no arguments, hence the empty parameter and signature arrays;
                    // its return value is ignored and the domain list is checked again instead.
                    // While amx stays absent, each new pass of collectDetails reaches this invoke
                    // again.
                    mbeanServer.invoke( amxLoader, "bootAMX", new Object[0], new String[0] );

                    domainCollected = hasAmxDomain( mbeanServer );
                } catch( Exception exception ) {
                    Log.error( "exception while invkoing bootAMX mbean to load domain in GlassFish Server {} ", exception );
                }
            }

            if( domainCollected ) {
                final ObjectName domainRoot = new ObjectName( "amx:pp=,type=domain-root" );
                final ObjectName adminListener = new ObjectName(
                                                               "amx:pp=/domain/configs/config[server-config]/network-config/network-listeners,type=network-listener,name=admin-listener" );
                final ObjectName httpListener1 = new ObjectName(
                                                               "amx:pp=/domain/configs/config[server-config]/network-config/network-listeners,type=network-listener,name=http-listener-1" );
                final ObjectName httpListener2 = new ObjectName(
                                                               "amx:pp=/domain/configs/config[server-config]/network-config/network-listeners,type=network-listener,name=http-listener-2" );
                final ObjectName jmxConnector = new ObjectName(
                                                               "amx:pp=/domain/configs/config[server-config]/admin-service,type=jmx-connector,name=system" );

                // Every read goes through getAttribute, which returns null instead of throwing, so
                // a missing listener or connector does not stop the other reads.
                final Object fullVersion = ServerDiscoveryState.getAttribute( "[GlassFish Server]", domainRoot,
                                                                       "ApplicationServerFullVersion" );
                if( fullVersion != null ) {
                    ServerDiscoveryState.setNameVersion( fullVersion.toString( ) );
                }

                final Object address = ServerDiscoveryState.getAttribute( "[GlassFish Server]", adminListener, "Address" );
                final Object adminListenerPort = ServerDiscoveryState.getAttribute( "[GlassFish Server]", adminListener, "Port" );
                final Object httpListener1Port = ServerDiscoveryState.getAttribute( "[GlassFish Server]", httpListener1, "Port" );
                final Object httpListener2Port = ServerDiscoveryState.getAttribute( "[GlassFish Server]", httpListener2, "Port" );
                final Object jmxConnectorPort = ServerDiscoveryState.getAttribute( "[GlassFish Server]", jmxConnector, "Port" );

                // Unreadable values become "-": the IP is stored only when it was read, addPort
                // and addHttpsPort drop "-", but the management port and JMX port setters store
                // "-" as it is.
                String ipAddress = (address != null) ? address.toString( ) : "-";
                String adminPort = (adminListenerPort != null) ? adminListenerPort.toString( ) : "-";
                String httpPort = (httpListener1Port != null) ? httpListener1Port.toString( ) : "-";
                String httpsPort = (httpListener2Port != null) ? httpListener2Port.toString( ) : "-";
                String jmxPort = (jmxConnectorPort != null) ? jmxConnectorPort.toString( ) : "-";

                if( !ipAddress.equals( "-" ) ) {
                    ServerDiscoveryState.setIp( ipAddress );
                }

                ServerDiscoveryState.setManagementHttpPort( adminPort );

                ServerDiscoveryState.addPort( httpPort );
                ServerDiscoveryState.addHttpsPort( httpsPort );
                ServerDiscoveryState.setJmxPort( jmxPort );
            } else {
                Log.error( "domain AMX is not available at this point for GlassFish Server" );
            }
        } catch( final Exception exception ) {
            Log.error( "exception while checking Platform MBean Server and Platform MXBeans GlassFish {} ", exception );
        }
    }

    /**
     * Scans every domain name case-insensitively without stopping at a match, so a server that has
     * both amx and amx-support gets its name set and also returns true. A failure to list domains
     * is logged and counts as false.
     */
    private final boolean hasAmxDomain( MBeanServerConnection mbeanServer ) {

        boolean domainCollected = false;
        try {
            final String[] domains = mbeanServer.getDomains( );
            for( int index = 0; index < domains.length; index++ ) {
                if( domains[index].equalsIgnoreCase( "amx" ) ) {
                    domainCollected = true;
                } else if( domains[index].equalsIgnoreCase( "amx-support" ) ) {
                    ServerDiscoveryState.setServerName( "GlassFish_server" );
                } else if( domains[index].equalsIgnoreCase( "boot-amx" ) ) {
                    ServerDiscoveryState.setServerName( "GlassFish_server" );
                }
            }

        } catch( Exception exception ) {
            Log.error( "exception while checking domain name availability in GlassFish server {} ", exception );
        }
        return domainCollected;
    }

    @Override
    protected boolean isApplicable() {
		boolean found = false;
		// Returns false before any server name is set unless at least one marker property is
		// present.
		if( !ServerDiscoveryState.hasSystemProperty( "org.glassfish.additionalOSGiBundlesToStart" ) && 
				!ServerDiscoveryState.hasSystemProperty( "felix.fileinstall.dir" ) && 
				!ServerDiscoveryState.hasSystemProperty( "felix.fileinstall.dir" )) {
			return found;
		}
		found = true;
		final String cmd = System.getProperty( "sun.java.command" );
		// The marker properties alone make the class applicable; the name is recorded only when
		// sun.java.command contains one of the two bootstrap class names.
		if( cmd != null && ( cmd.indexOf( "com.sun.enterprise.glassfish.bootstrap.ASMain" ) > -1
				|| cmd.indexOf( "com.sun.enterprise.admin.cli.AdminMain" ) > -1 ) ) {
			ServerDiscoveryState.setServerName( "GlassFish_server" );
		}
		return found;

	}

}

/*
 * Checks Tomcat discovery in two ways: against a running embedded Tomcat, and through isApplicable
 * alone, which the second test expects to set the server name from system properties. The first
 * test starts Tomcat on a free port and expects serverInfo and that port in the state. The second
 * changes properties step by step and reruns isApplicable to watch the name change. Both tests
 * write global system properties and static discovery state, so what one test leaves behind is
 * visible to the other.
 */
package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.util.ServerInfo;
import org.junit.Test;

/**
 * Tests the Tomcat detector against an embedded Tomcat and its naming rules.
 */
public class TomcatDiscoveryTest {

    /**
     * The detector records the server's serverInfo as name-version and the HTTP connector's port.
     */
    @Test
    public void recordsServerInfoAndConnectorPort() throws Exception {

        final int port;
        // Port 0 lets the system pick a free port; try-with-resources closes the socket before
        // Tomcat binds the same number.
        try( ServerSocket socket = new ServerSocket( 0 ) ) {
            port = socket.getLocalPort( );
        }
        final Tomcat tomcat = new Tomcat( );
        tomcat.setBaseDir( Files.createTempDirectory( "tomcat" ).toString( ) );
        // The engine name becomes the JMX domain of Tomcat's MBeans; Catalina gives the domain
        // that a standalone server uses.
        tomcat.getEngine( ).setName( "Catalina" );
        tomcat.setPort( port );
        // getConnector creates the default HTTP connector on the port set above, so start has a
        // connector to bring up.
        tomcat.getConnector( );
        tomcat.start( );
        try {
            DiscoveryTestSupport.discover( "tomcat", "org.apache.catalina.startup.Bootstrap", "javax.management.MBeanServerBuilder" );

            assertTrue( ServerDiscoveryState.isDiscoveryCompleted( ) );
            assertEquals( ServerInfo.getServerInfo( ), ServerDiscoveryState.getNameVersion( ) );
            assertTrue( ServerDiscoveryState.getPorts( ).contains( String.valueOf( port ) ) );
        } finally {
            // stop and then destroy release the port and unregister Tomcat's MBeans.
            tomcat.stop( );
            tomcat.destroy( );
        }
    }

    /**
     * Not applicable without the catalina properties; the Confluence properties rename Tomcat_server, and
     * egurkhaInstallDir renames both.
     */
    @Test
    public void namesTheServerByPropertiesAndCommand() {

        final TomcatDiscovery discovery = new TomcatDiscovery( );
        // Embedded Tomcat's setBaseDir sets both catalina properties, so they are cleared to test
        // the case without them.
        System.clearProperty( "catalina.home" );
        System.clearProperty( "catalina.base" );
        assertFalse( discovery.isApplicable( ) );

        System.setProperty( "catalina.base", "." );
        System.setProperty( "sun.java.command", "org.apache.catalina.startup.Bootstrap start" );
        assertTrue( discovery.isApplicable( ) );
        assertEquals( "Tomcat_server", ServerDiscoveryState.getServerName( ) );

        System.setProperty( "confluence.context.path", "/" );
        discovery.isApplicable( );
        assertEquals( "Atlassian_Confluence", ServerDiscoveryState.getServerName( ) );

        // isApplicable recomputes the name on each call; with egurkhaInstallDir set, Acme_Console
        // is expected even though confluence.context.path is still set.
        System.setProperty( "egurkhaInstallDir", "." );
        discovery.isApplicable( );
        assertEquals( "Acme_Console", ServerDiscoveryState.getServerName( ) );
    }
}

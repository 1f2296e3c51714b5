/*
 * Checks WildFly discovery against jboss.as MBeans in the platform MBean server: the management
 * root supplies product name and version, and socket bindings supply the management address and
 * ports. The first test runs the full discovery. The second connects the state to the platform
 * server and calls collectDetails directly, swapping the management root between calls to test
 * naming by releaseVersion. Both tests use the same root name, which can be registered only once,
 * so registerManagementRoot replaces any root already there.
 */
package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import mbean.ValuesMBean;

import org.junit.Test;

/**
 * Tests the WildFly / JBoss EAP detector against the MBeans of a WildFly server.
 */
public class WildFlyDiscoveryTest {

    /**
     * Registers the management root with the given attribute values, in place of one registered before.
     */
    private static void registerManagementRoot( final Object... namesAndValues ) throws JMException {

        final MBeanServer server = ManagementFactory.getPlatformMBeanServer( );
        final ObjectName root = new ObjectName( "jboss.as:management-root=server" );
        // registerMBean throws InstanceAlreadyExistsException for a name that is taken, so a root
        // left by the other test or an earlier call is removed first.
        if( server.isRegistered( root ) ) {
            server.unregisterMBean( root );
        }
        server.registerMBean( new ValuesMBean( namesAndValues ), root );
    }

    /**
     * The detector records product name and version, the management address and ports, and the http and https ports.
     */
    @Test
    public void recordsProductAndSocketBindings() throws Exception {

        System.setProperty( "org.jboss.boot.log.file", "server.log" );
        registerManagementRoot( "productName", "WildFly", "productVersion", "37.0.1.Final" );
        final String bindings = "jboss.as:socket-binding-group=standard-sockets,socket-binding=";
        // Only management-http carries boundAddress, which the test expects as the recorded IP.
        // Ports are registered as Integers and expected back as Strings, so 9990 comes back as
        // "9990".
        ValuesMBean.register( bindings + "management-http", "boundAddress", "127.0.0.1", "boundPort", 9990 );
        ValuesMBean.register( bindings + "management-https", "boundPort", 9993 );
        ValuesMBean.register( bindings + "http", "boundPort", 8080 );
        ValuesMBean.register( bindings + "https", "boundPort", 8443 );

        DiscoveryTestSupport.discover( "wildfly", "org.jboss.modules.Main", "javax.management.MBeanServerBuilder" );

        assertTrue( ServerDiscoveryState.isDiscoveryCompleted( ) );
        assertEquals( "WildFly", ServerDiscoveryState.getServerName( ) );
        assertEquals( "WildFly/37.0.1.Final", ServerDiscoveryState.getNameVersion( ) );
        assertEquals( "127.0.0.1", ServerDiscoveryState.getIp( ) );
        // List order counts here: http's 8080 is expected before https's 8443, and the management
        // ports are not in this list.
        assertEquals( Arrays.asList( "8080", "8443" ), ServerDiscoveryState.getPorts( ) );
        assertEquals( "9990", ServerDiscoveryState.getManagementHttpPort( ) );
        assertEquals( "9993", ServerDiscoveryState.getManagementHttpsPort( ) );
    }

    /**
     * Without a product name the release version decides: above 7 it is WildFly, else JBoss.
     */
    @Test
    public void namesByReleaseVersionWithoutProductName() throws Exception {

        System.setProperty( "javax.management.builder.initial", "javax.management.MBeanServerBuilder" );
        // collectDetails runs here without the full discovery, so the state is first connected to
        // the platform MBean server, with the JDK default builder set just above.
        ServerDiscoveryState.connectPlatformServer( );
        final WildFlyDiscovery discovery = new WildFlyDiscovery( );

        // With no productName, the test expects 7.2.0 to give Jboss, because its leading 7 is not
        // above 7, while 10.1.0.Final gives WildFly.
        registerManagementRoot( "releaseVersion", "7.2.0" );
        discovery.collectDetails( );
        assertEquals( "Jboss/7.2.0", ServerDiscoveryState.getNameVersion( ) );

        registerManagementRoot( "releaseVersion", "10.1.0.Final" );
        discovery.collectDetails( );
        assertEquals( "WildFly/10.1.0.Final", ServerDiscoveryState.getNameVersion( ) );
        // The server name follows the latest collectDetails call, so after the 10.x root it is
        // WildFly.
        assertEquals( "WildFly", ServerDiscoveryState.getServerName( ) );
    }
}

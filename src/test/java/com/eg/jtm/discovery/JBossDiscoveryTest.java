package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mbean.ValuesMBean;

import org.junit.Test;

/**
 * Tests the JBoss AS detector against the MBeans of a JBoss AS server.
 */
public class JBossDiscoveryTest {

    /**
     * The detector ends when the platform MBean server cannot be created, records the version while the HTTP invoker
     * is absent, and then the host, port and scheme of the invoker URL.
     */
    @Test
    public void recordsVersionAndInvokerAddress() throws Exception {

        System.setProperty( "org.jboss.resolver.warning", "true" );
        assertTrue( DiscoveryTestSupport.endsUnconnected( new JBossDiscovery( ) ) );

        System.setProperty( "javax.management.builder.initial", "javax.management.MBeanServerBuilder" );
        ValuesMBean.register( "jboss.system:type=Server", "VersionNumber", "6.1.0.Final" );
        DiscoveryTestSupport.discover( "jboss", "org.jboss.Main", "javax.management.MBeanServerBuilder" );

        assertTrue( ServerDiscoveryState.isDiscoveryCompleted( ) );
        assertEquals( "Jboss_server", ServerDiscoveryState.getServerName( ) );
        assertEquals( "Jboss 6.1.0.Final", ServerDiscoveryState.getNameVersion( ) );
        assertNull( ServerDiscoveryState.getIp( ) );

        ValuesMBean.register( "jboss:service=invoker,type=http", "InvokerURL", "https://127.0.0.2:8543/invoker/JMXInvokerServlet" );
        new JBossDiscovery( ).run( );

        assertEquals( "127.0.0.2", ServerDiscoveryState.getIp( ) );
        assertEquals( "https", ServerDiscoveryState.getScheme( ) );
        assertTrue( ServerDiscoveryState.getPorts( ).contains( "8543" ) );
    }
}

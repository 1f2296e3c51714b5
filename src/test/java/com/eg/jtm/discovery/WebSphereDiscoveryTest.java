package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import mbean.ValuesMBean;

import org.junit.Test;

/**
 * Tests the WebSphere detector, which completes only when the MBean server has a WebSphere domain.
 */
public class WebSphereDiscoveryTest {

    /**
     * The detector ends when the platform MBean server cannot be created. Without the WebSphere domain discovery stays
     * incomplete and unnamed; with it the server is named and discovery completes.
     */
    @Test
    public void completesOnlyWithAWebSphereDomain() throws Exception {

        System.setProperty( "was.install.root", "." );
        assertTrue( DiscoveryTestSupport.endsUnconnected( new WebSphereDiscovery( ) ) );

        System.setProperty( "javax.management.builder.initial", "javax.management.MBeanServerBuilder" );
        new WebSphereDiscovery( ).run( );
        assertFalse( ServerDiscoveryState.isDiscoveryCompleted( ) );
        assertNull( ServerDiscoveryState.getServerName( ) );

        ValuesMBean.register( "WebSphere:type=Server,name=server1" );
        DiscoveryTestSupport.discover( "websphere", "com.ibm.ws.runtime.WsServer", "javax.management.MBeanServerBuilder" );

        assertTrue( ServerDiscoveryState.isDiscoveryCompleted( ) );
        assertEquals( "WebSphere_server", ServerDiscoveryState.getServerName( ) );
    }
}

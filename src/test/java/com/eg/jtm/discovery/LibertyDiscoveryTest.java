package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import mbean.ValuesMBean;

import org.junit.Test;

/**
 * Tests the Liberty detector against the MBeans of an Open Liberty server.
 */
public class LibertyDiscoveryTest {

    /**
     * With Liberty's MBean server builder the detector records the kernel version and the default HTTP endpoint.
     */
    @Test
    public void recordsVersionAndDefaultHttpEndpoint() throws Exception {

        ValuesMBean.register( "WebSphere:feature=kernel,name=ServerInfo", "LibertyVersion", "26.0.0.3" );
        ValuesMBean.register( "WebSphere:feature=channelfw,type=endpoint,name=defaultHttpEndpoint", "Host", "localhost", "Port", 9080 );

        DiscoveryTestSupport.discover( "liberty", "com.ibm.ws.kernel.boot.internal.KernelResolver",
                                       "com.ibm.ws.kernel.boot.jmx.internal.PlatformMBeanServerBuilder" );

        assertTrue( ServerDiscoveryState.isDiscoveryCompleted( ) );
        assertEquals( "IBMWLP", ServerDiscoveryState.getServerName( ) );
        assertEquals( "IBM WebSphere Liberty/26.0.0.3", ServerDiscoveryState.getNameVersion( ) );
        assertEquals( "localhost", ServerDiscoveryState.getIp( ) );
        assertTrue( ServerDiscoveryState.getPorts( ).contains( "9080" ) );
    }
}

/*
 * Checks that GlassFish discovery fills the discovery state from AMX MBeans that exist only after
 * an amx-support boot operation runs. The test registers a boot MBean whose bootAMX operation
 * registers the domain root, three network listeners and the JMX connector. It then starts
 * discovery for the GlassFish main class and compares the recorded state. The amx MBeans are
 * registered nowhere else, so the expected values can appear only if something invokes bootAMX
 * during discovery.
 */
package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.management.ManagementFactory;
import java.util.Arrays;

import javax.management.JMException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import mbean.ValuesMBean;

import org.junit.Test;

/**
 * Tests the GlassFish detector against the MBeans of a GlassFish server whose amx domain is not booted yet.
 */
public class GlassFishDiscoveryTest {

    /**
     * The detector boots AMX and records the full version, the admin listener, both HTTP listener ports and the JMX
     * port.
     */
    @Test
    public void bootsAmxAndRecordsListenersAndJmxPort() throws Exception {

        System.setProperty( "felix.fileinstall.dir", "autodeploy" );
        // The anonymous subclass keeps ValuesMBean's empty attribute set and overrides only
        // invoke, so the MBean answers a single operation.
        ManagementFactory.getPlatformMBeanServer( ).registerMBean( new ValuesMBean( ) {

            @Override
            public Object invoke( final String actionName, final Object[] params, final String[] signature ) throws ReflectionException {

                // Any other operation falls back to ValuesMBean.invoke, which throws a
                // ReflectionException wrapping NoSuchMethodException.
                if( !"bootAMX".equals( actionName ) ) {
                    return super.invoke( actionName, params, signature );
                }
                try {
                    // The three listeners share this prefix and differ only in the name key:
                    // admin-listener, http-listener-1 and http-listener-2.
                    final String listeners = "amx:pp=/domain/configs/config[server-config]/network-config/network-listeners,type=network-listener,name=";
                    ValuesMBean.register( "amx:pp=,type=domain-root", "ApplicationServerFullVersion", "Eclipse GlassFish 7.0.20 (commit: 1)" );
                    ValuesMBean.register( listeners + "admin-listener", "Address", "0.0.0.0", "Port", "4848" );
                    ValuesMBean.register( listeners + "http-listener-1", "Port", "8080" );
                    ValuesMBean.register( listeners + "http-listener-2", "Port", "8181" );
                    ValuesMBean.register( "amx:pp=/domain/configs/config[server-config]/admin-service,type=jmx-connector,name=system", "Port", "8686" );
                } catch( final JMException exception ) {
                    // A second bootAMX call would fail here with InstanceAlreadyExistsException, a
                    // JMException. It is wrapped because this override declares only
                    // ReflectionException.
                    throw new ReflectionException( exception );
                }
                return null;
            }
        }, new ObjectName( "amx-support:type=boot-amx" ) );

        DiscoveryTestSupport.discover( "glassfish", "com.sun.enterprise.glassfish.bootstrap.ASMain", "javax.management.MBeanServerBuilder" );

        assertTrue( ServerDiscoveryState.isDiscoveryCompleted( ) );
        assertEquals( "GlassFish_server", ServerDiscoveryState.getServerName( ) );
        assertEquals( "Eclipse GlassFish 7.0.20 (commit: 1)", ServerDiscoveryState.getNameVersion( ) );
        assertEquals( "0.0.0.0", ServerDiscoveryState.getIp( ) );
        assertEquals( "4848", ServerDiscoveryState.getManagementHttpPort( ) );
        // assertEquals on lists also compares order, so 8080 must come before 8181.
        assertEquals( Arrays.asList( "8080", "8181" ), ServerDiscoveryState.getAllPorts( ) );
        assertEquals( "8686", ServerDiscoveryState.getJmxPort( ) );
    }
}

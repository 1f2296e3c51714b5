/*
 * Marks the JVM as WebLogic when any of nine system properties is set. It extends Thread directly,
 * performs no MBean reads and never sets the discovery-completed flag.
 */
package com.eg.jtm.discovery;

/**
 * WebLogicDiscovery class is used to identify the WebLogic server using system properties.
 */
public class WebLogicDiscovery extends Thread {

    @Override
    public void run() {

        detect( );
    }

    private final void detect() {

        // One present property is enough; with none, nothing is recorded.
        if( ServerDiscoveryState.hasSystemProperty( "weblogic.Name" ) || //
            ServerDiscoveryState.hasSystemProperty( "weblogic.home" ) || //
            ServerDiscoveryState.hasSystemProperty( "wlw.iterativeDev" ) || //
            ServerDiscoveryState.hasSystemProperty( "platform.home" ) || //
            ServerDiscoveryState.hasSystemProperty( "weblogic.management.discover" ) || //
            ServerDiscoveryState.hasSystemProperty( "wls.home" ) || //
            ServerDiscoveryState.hasSystemProperty( "weblogic.ext.dirs" ) || //
            ServerDiscoveryState.hasSystemProperty( "wlw.logErrorsToConsole" ) || //
            ServerDiscoveryState.hasSystemProperty( "wlw.testConsole" ) ) {

            ServerDiscoveryState.setServerName( "WebLogic_server" );
        }
    }
}

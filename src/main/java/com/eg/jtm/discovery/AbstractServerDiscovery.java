package com.eg.jtm.discovery;

import com.eg.jtm.Timing;
import com.eg.jtm.logging.Log;

/**
 * AbstractServerDiscovery is used for initial discovery of server, this class needs to be extended to implement the
 * abstract methods {@link AbstractServerDiscovery#isApplicable()} and
 * {@link AbstractServerDiscovery#collectDetails()} to collect the server details.
 */
public abstract class AbstractServerDiscovery extends Thread {

    /**
     * MBeanServerConnection connection status.
     */
    protected boolean connected = false;

    @Override
    public void run() {

        // Connection attempts are spread over the discovery timeout minus 60 s. With 180000 ms
        // this leaves 120000 ms, which means up to 13 attempts 10 s apart. A timeout of 60 s or
        // less leaves a single attempt.
        final long countSize = Timing.getDiscoveryTimeout( ) - 60000L;

        long count = 0;

        // When not applicable the thread ends at once and the completion flag is left unchanged.
        if( isApplicable( ) ) {

            while( !connected ) {
                try {
                    connected = ServerDiscoveryState.connectPlatformServer( );
                } catch( Exception exception ) {
                    connected = false;
                }

                if( count < countSize ) {
                    count += 10000L;
                    Log.info( "connection to Platform MBean Server and Platform MXBeans is not initialized waiting, wait time : {}", count );
                    ServerDiscoveryState.sleepMillis( 10000L );

                } else {
                    Log.info( "time out for Platform MBean Server and Platform MXBeans connection..." );
                    break;
                }
            }

            // This checks the shared connection rather than connected, so a connection another
            // detector made also counts.
            if( ServerDiscoveryState.getMBeanServer( ) != null ) {

                long mbeanWait = 0;
                Log.warn( "INFO:- connection to Platform MBean Server and Platform MXBeans is initialized = [{}] collecting details...",
                                connected );
                do {
                    // Collection stops as soon as both name-version and IP are known. Either one
                    // alone keeps it retrying.
                    if( ( ServerDiscoveryState.getNameVersion( ) != null ) && ( ServerDiscoveryState.getIp( ) != null ) ) {
                        break;
                    }
                    collectDetails( );
                    // With a 60000 ms MBean wait, collectDetails runs up to 7 times: at 0, 10 s
                    // and so on up to 60 s.
                    if( mbeanWait >= Timing.getMBeanWaitTimeout( ) ) {
                        Log.warn( "INFO:- connection to Platform MBean Server available but MBean object not initialized waited for = [{}] ms.",
                                        Timing.getMBeanWaitTimeout( ) );
                        break;
                    } else {
                        mbeanWait += 10000L;
                        ServerDiscoveryState.sleepMillis( 10000L );
                    }
                } while( true );

                // Marked completed even when details stayed missing; it only means the attempts
                // are over.
                ServerDiscoveryState.setDiscoveryCompleted( true );
            }

        }
    }

    /**
     * Checks whether the running JVM looks like the server handled by this class.
     * 
     * @return true if is applicable otherwise false.
     */
    protected abstract boolean isApplicable();

    /**
     * Method should be extended by the class if they are extending this abstract class that needs to implement the
     * method to collect the server information like server name, port server version etc.
     */
    protected abstract void collectDetails();

}

package com.eg.jtm.discovery;

/**
 * Starts a detector as the agent does, with timing that connects and collects at once, and waits for it.
 */
final class DiscoveryTestSupport {

    private DiscoveryTestSupport() {}

    /**
     * Starts the detector while javax.management.builder.initial names a class that does not exist, so that the
     * platform MBean server cannot be created, and waits for it at most 2 s.
     * 
     * @param detector
     *            detector thread, not yet started.
     * @return true when the detector has ended.
     * @throws InterruptedException
     *             when the wait is interrupted.
     */
    static boolean endsUnconnected( final Thread detector ) throws InterruptedException {

        System.setProperty( "jtm.discovery.timeout", "60000" );
        System.setProperty( "javax.management.builder.initial", "com.example.NoSuchBuilder" );
        detector.start( );
        detector.join( 2000L );
        return !detector.isAlive( );
    }

    /**
     * Registers the class name under cls_<type>, sets the MBean server builder property, finds the class by its slash
     * name and waits, at most 10 s, for the discovery to complete.
     * 
     * @param type
     *            server type name, such as tomcat.
     * @param className
     *            dotted name of the server's class.
     * @param builder
     *            value of javax.management.builder.initial.
     * @throws InterruptedException
     *             when the wait is interrupted.
     */
    static void discover( final String type, final String className, final String builder ) throws InterruptedException {

        System.setProperty( "jtm.discovery.timeout", "60000" );
        System.setProperty( "jtm.mbean.wait.timeout", "0" );
        System.setProperty( "javax.management.builder.initial", builder );
        ServerTypeDiscovery.registerClassNames( "cls_" + type, className );
        ServerTypeDiscovery.findServerType( className.replace( '.', '/' ) );
        for( int attempt = 0; ( attempt < 100 ) && !ServerDiscoveryState.isDiscoveryCompleted( ); attempt++ ) {
            Thread.sleep( 100L );
        }
    }
}

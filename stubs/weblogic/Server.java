/*
 * Stand-in for the main class of the WebLogic server, weblogic.Server (WebLogic is served by no package registry).
 * It only runs a JVM whose main class has that name, until the process is stopped: the WebLogic detector reads
 * system properties alone, given with -D as the server's start scripts do.
 */
package weblogic;

/**
 * Main class of the WebLogic stand-in.
 */
public final class Server {

    private Server() {}

    /**
     * Waits until the process is stopped.
     * 
     * @param arguments
     *            not used.
     * @throws InterruptedException
     *             when the wait is interrupted.
     */
    public static void main( final String[] arguments ) throws InterruptedException {

        Thread.currentThread( ).join( );
    }
}

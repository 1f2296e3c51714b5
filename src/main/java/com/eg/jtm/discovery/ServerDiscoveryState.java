/*
 * Holds the discovery results in static fields that every detector thread shares, along with the
 * platform MBean server connection they all read through. A detector first calls
 * connectPlatformServer until it succeeds. It then reads MBean attributes with getAttribute and
 * records what it finds through the setters. A non-null nameVersion and ip together end the base
 * class's collection loop, after which discoveryCompleted is raised. Values that could not be read
 * arrive as "-"; the port adders filter them out and the other setters do not. setServerName comes
 * from ServerTypeDiscovery, and the detectors call it through this class.
 */
package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

public final class ServerDiscoveryState extends ServerTypeDiscovery {

    /**
     * Server name version.
     */
    private static String                     nameVersion           = null;

    /**
     * Server host IP address.
     */
    private static String                     ip                    = null;

    /**
     * Server scheme type such as http and https.
     */
    private static String                     scheme                = null;

    /**
     * Server version.
     */
    private static String                     serverVersion         = null;

    /**
     * Host name of the server.
     */
    private static String                     serverHost            = null;

    /**
     * Management http port.
     */
    private static String                     managementHttpPort             = null;

    /**
     * Management https port.
     */
    private static String                     managementHttpsPort             = null;

    /**
     * JMX port.
     */
    private static String                     jmxPort              = null;

    /**
     * Mbean server builder system property.
     */
    private static final String               initialBuilderProperty = "javax.management.builder.initial";

    /**
     * Mbean server connection for application server.
     */
    private static MBeanServerConnection      mbeanServer            = null;

    /**
     * Server discovery process is completed or not.
     */
    private static boolean                    discoveryCompleted     = false;

    /**
     * HTTP and HTTPS ports share this one list, kept in insertion order with no duplicates;
     * getPorts and getAllPorts both return this same live list.
     */
    private static ArrayList< String> ports                 = new ArrayList< String>( );

    /**
     * The constructor is private, so the class is used only through its static members.
     */
    private ServerDiscoveryState() {}

    /**
     * Retrieves the Platform MBeanServer once the MBean server builder property is set or the JVM has been up for more
     * than 20 seconds.
     * 
     * @return true if the Platform MBeanServer is available.
     */
    public static boolean connectPlatformServer() {

        // Example: with the builder property unset and an uptime of 15000 ms this returns false,
        // and the caller sleeps 10 s before retrying; at 25000 ms the platform server is fetched.
        // Once fetched, the connection stays in the static field for every later read by any
        // detector.
        boolean connected = false;
        final String builder = System.getProperty( ServerDiscoveryState.initialBuilderProperty );

        long uptime = ManagementFactory.getRuntimeMXBean( ).getUptime( );
        if( ( builder != null ) || ( uptime > 20000 ) ) {
            ServerDiscoveryState.mbeanServer = ManagementFactory.getPlatformMBeanServer( );
            if( ServerDiscoveryState.mbeanServer != null ) {
                connected = true;
            }
        }
        return connected;
    }

    /**
     * Reads an attribute from the MBean server; logs and returns null if it cannot be read.
     */
    static Object getAttribute( String name, ObjectName objectName, String attributeName ) {

        Object value = null;
        try {
            // A connection that is still null, an ObjectName that is not registered and a missing
            // attribute all end in the catch, so callers get null and must test for it.
            value = ServerDiscoveryState.getMBeanServer( ).getAttribute( objectName, attributeName );
        } catch( Exception exception ) {
            Log.warn( "unable to locate attribute Name [{}] in available server Mbean list : {} ", attributeName, name );
        }
        return value;
    }

    static boolean hasSystemProperty( String property ) {

        return ( System.getProperty( property ) != null );
    }

    static String getIp() {

        return ip;
    }

    public static ArrayList getPorts() {

        return ports;
    }

    static void setIp( String value ) {

        try {
            ip = value;
            Log.warn( "INFO:- [Server Type Discovery] Server IP : " + getIp( ) );
        } catch( DiscoveryStateException exception ) {
            // ignore this exception
        }
    }

    /**
     * Skips null, "-" in any case, and values already in the list. This matters because
     * collectDetails can run several times, and each pass would otherwise add the same port again.
     */
    static void addPort( String value ) {

        // "-" marks a value that could not be read during discovery
        if( ( ( value != null ) ) && ( !value.equalsIgnoreCase( "-" ) ) && ( !ports.contains( value ) ) ) {
            ports.add( value );

            Log.warn( "INFO:- [Server Type Discovery] Server Port : " + getPorts( ) );
        }
    }

    static MBeanServerConnection getMBeanServer() {

        return mbeanServer;
    }

    static String getScheme() {

        return scheme;
    }

    static void setScheme( String value ) {

        try {
            scheme = value;
            Log.warn( "INFO:- [Server Type Discovery] Server Scheme Type : " + getScheme( ) );
        } catch( DiscoveryStateException exception ) {
            // ignore this exception
        }
    }

    public static String getNameVersion() {

        return nameVersion;
    }

    static void setNameVersion( String value ) {

        try {
            nameVersion = value;
            Log.warn( "INFO:- [Server Type Discovery] Server Name-Version : " + getNameVersion( ) );
        } catch( DiscoveryStateException exception ) {
            // ignore this exception
        }
    }

    public static ArrayList getAllPorts() {

        return ports;
    }

    static String getManagementHttpPort() {

        return managementHttpPort;
    }

    static String getManagementHttpsPort() {

        return managementHttpsPort;
    }

    static void addHttpsPort( String value ) {

        try {
            // Uses the same filter as addPort and the same shared list, so once an HTTPS port is
            // stored it can't be told apart from an HTTP port.
            if( ( ( value != null ) ) && ( !value.equalsIgnoreCase( "-" ) ) && ( !ports.contains( value ) ) ) {
                ports.add( value );
                Log.warn( "INFO:- [Server Type Discovery] HTTPS Server Port : " + getAllPorts( ) );
            }
        } catch( DiscoveryStateException exception ) {
            // ignore this exception
        }
    }

    static void setManagementHttpPort( String value ) {

        try {
            managementHttpPort = value;
            Log.warn( "INFO:- [Server Type Discovery]  Managment HTTP Server Port : " + getManagementHttpPort( ) );
        } catch( DiscoveryStateException exception ) {
            // ignore this exception
        }
    }

    static void setManagementHttpsPort( String value ) {

        try {
            managementHttpsPort = value;
            Log.warn( "INFO:- [Server Type Discovery]  Managment HTTPS Server Port : " + getManagementHttpsPort( ) );
        } catch( DiscoveryStateException exception ) {
            // ignore this exception
        }
    }

    public static String getJmxPort() {

        return jmxPort;
    }

    static void setJmxPort( String value ) {

        try {
            jmxPort = value;
            Log.warn( "INFO:- [Server Type Discovery]  Java Management Extensions (JMX) Port : " + getJmxPort( ) );
        } catch( DiscoveryStateException discoveryStateException ) {
            // ignore this exception
        }
    }

    /**
     * Only a true value is logged. The base class sets the flag after its collection loop ends,
     * whether or not the details were found, and the WebSphere detector sets it after its domain
     * check.
     */
    static void setDiscoveryCompleted( boolean value ) {

        discoveryCompleted = value;
        if( value )
            Log.warn( "INFO:- isClassNameDiscoveryCompleted : true" );
    }

    public static boolean isDiscoveryCompleted() {

        return discoveryCompleted;
    }

    static void sleepMillis( long value ) {

        try {
            // An interrupt ends the sleep early and is only logged, so the calling wait loop goes
            // on to its next attempt.
            Thread.sleep( value );
        } catch( Exception exception ) {
            Log.error( "exception while trying to sleep using Thread.sleep method" );
        }
    }
}

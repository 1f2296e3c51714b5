package com.eg.jtm.discovery;

import com.eg.jtm.logging.Log;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ServerTypeDiscovery helper class for initial server type detection.
 * 
 * Maps loaded class names to server types and starts the matching server detector when such a class is found.
 */
public abstract class ServerTypeDiscovery {

    /**
     * Concurrent hash map to hold class name and server types.
     */
    private static final ConcurrentHashMap< String, String> classNameMap = new ConcurrentHashMap< String, String>( );

    /**
     * Hash map to hold server type names and server types.
     */
    private static final HashMap< String, ServerType> typesByName = new HashMap< String, ServerType>( );

    /**
     * Last name passed to setServerName. Detectors may overwrite it, so the last write wins.
     */
    private static String       serverName = null;

    /**
     * Volatile boolean to identify server discovery is completed or not.
     */
    private static volatile boolean discovered = false;

    /**
     * Identify and returns the server type based on the class name specified.
     * 
     * @param className
     *            class name of the loaded class from class loader.
     * @return server type matched with the specific class name.
     */
    public static String findServerType( final String className ) {

        // Keys are slash-separated class names, so a lookup must use slashes, for example
        // "org/apache/catalina/startup/Bootstrap". Dotted names never match. An unknown name
        // returns null and starts nothing.
        final String name = ServerTypeDiscovery.classNameMap.get( className );
        if( name != null ) {
            // This is set before the detector runs, so isDiscovered only means a registered class
            // was seen, not that any details were collected.
            ServerTypeDiscovery.discovered = true;
            // Each call with a mapped class name starts a new detector thread.
            startDetector( name );
        }

        return name;
    }

    /**
     * Start the specific server detector such as JBoss, WebLogic etc based on the server type name registered for a
     * loaded class name.
     * 
     * @param serverTypeName
     *            server type name used for server detection.
     */
	private static void startDetector( final String serverTypeName ) {
       
        try {
            // The key is the type text exactly as cut from the registration name, before it was
            // upper-cased.
            final ServerType serverType = ServerTypeDiscovery.typesByName.get( serverTypeName );
            switch( serverType ) {
                case TOMCAT:
                    new TomcatDiscovery( ).start( );
                    break;
                case JBOSS:
                    new JBossDiscovery( ).start( );
                    break;
                case WEBLOGIC:
                    new WebLogicDiscovery( ).start( );
                    break;
                case WEBSPHERE:
                    new WebSphereDiscovery( ).start( );
                    break;
                case WILDFLY:
                    new WildFlyDiscovery( ).start( );
                    break;
                case GLASSFISH:
                    new GlassFishDiscovery( ).start( );
                    break;
                case LIBERTY:
                    new LibertyDiscovery( ).start( );
                    break;
                default:
                    // ServerType constants without a detector of their own only get this generic
                    // name.
                    ServerTypeDiscovery.setServerName( "Java_virtual_machine" );
                    break;
            }
        } catch( final DiscoveryException discoveryException ) {
            // ignore this exception
        }
    }

    /**
     * @return true is server discovery is completed, else false.
     */
    public static boolean isDiscovered() {

        return ServerTypeDiscovery.discovered;
    }

    /**
     * Sets the server name such as jboss, weblogic etc for server detection.
     * 
     * @param name
     *            Server name such as jboss, weblogic etc.
     */
    static void setServerName( final String name ) {

        try {
            ServerTypeDiscovery.serverName = name;
            Log.warn( "INFO:- [Server Auto Discovery] Server Name : {} ", ServerTypeDiscovery.getServerName( ) );
        } catch( final DiscoveryException discoveryException ) {
            // ignore this exception
        }
    }

    /**
     * Returns the server name such as jboss, weblogic etc for server detection.
     * 
     * @return String server name such as jboss, weblogic etc.
     */
    public static String getServerName() {

        return ServerTypeDiscovery.serverName;
    }

    /**
     * Register class names and the server type in the hash maps.
     * 
     * @param name
     *            key whose part after the first underscore is the server type to map with the class names.
     * @param classNameList
     *            comma separated class names to map using hash map.
     */
    public static void registerClassNames( final String name, final String classNameList ) {

        try {
            // A null name or null class list registers nothing.
            if( ( name != null ) && ( classNameList != null ) ) {
                // Everything after the first underscore is the type. "cls_tomcat" gives "tomcat",
                // looked up as TOMCAT, and "a_b_c" gives "b_c". A name without an underscore
                // registers nothing.
                final int position = name.indexOf( "_" );
                if( position >= 0 ) {
                    final String type = name.substring( position + 1 );
                    // valueOf throws when no ServerType constant matches the upper-cased text, before
                    // any class name is stored.
                    ServerTypeDiscovery.typesByName.put( type, ServerType.valueOf( type.toUpperCase( ) ) );
                    final StringTokenizer tokenizer = new StringTokenizer( classNameList, "," );
                    while( tokenizer.hasMoreElements( ) ) {
                        // Dots become slashes so that findServerType lookups match. Tokens are not
                        // trimmed, so "a.B, c.D" stores " c/D" with a leading space.
                        ServerTypeDiscovery.classNameMap.put( tokenizer.nextToken( ).replace( ".", "/" ), type );
                    }

                    Log.info( "[Server Type Discovery] class name based identifications list : {} {}", classNameMap, typesByName );

                }
            }
        } catch( final DiscoveryException discoveryException ) {
            // ignore this exception.
        }
    }

}

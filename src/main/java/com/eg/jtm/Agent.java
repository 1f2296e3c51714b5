package com.eg.jtm;

import com.eg.jtm.discovery.ServerTypeDiscovery;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Properties;

/**
 * Agent starts the server auto-discovery in the JVM that it is attached to with -javaagent.
 */
public final class Agent {

    private Agent() {}

    /**
     * Registers the class names of the shipped settings file discovery.properties and hands the name of every class
     * that loads to the server type discovery.
     * 
     * @param arguments
     *            agent arguments, not used.
     * @param instrumentation
     *            instrumentation of the JVM, which gets the class file transformer.
     * @throws IOException
     *             when the settings file cannot be read.
     */
    public static void premain( final String arguments, final Instrumentation instrumentation ) throws IOException {

        final Properties settings = new Properties( );
        try( InputStream input = Agent.class.getResourceAsStream( "/discovery.properties" ) ) {
            settings.load( input );
        }
        for( final String name : settings.stringPropertyNames( ) ) {
            ServerTypeDiscovery.registerClassNames( name, settings.getProperty( name ) );
        }

        instrumentation.addTransformer( new ClassFileTransformer( ) {

            @Override
            public byte[] transform( final ClassLoader loader, final String className, final Class< ?> classBeingRedefined,
                                     final ProtectionDomain protectionDomain, final byte[] classfileBuffer ) {

                // Class names arrive slash-separated, the form the registered names are kept in.
                if( className != null ) {
                    ServerTypeDiscovery.findServerType( className );
                }
                return null;
            }
        } );
    }
}

package com.eg.jtm;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Tests the agent jar attached to a server JVM, the WebLogic stand-in.
 */
public class AgentIT {

    /**
     * The agent registers the shipped class names and starts the WebLogic detector when weblogic.Server loads.
     */
    @Test
    public void detectsTheServerWhoseMainClassLoads() throws Exception {

        final File output = new File( "target/agent-it.log" );
        final Process process = new ProcessBuilder( System.getProperty( "java.home" ) + "/bin/java",
                                                    "-javaagent:" + System.getProperty( "agent.jar" ),
                                                    "-Dweblogic.Name=AdminServer", "-cp", "target/test-classes",
                                                    "weblogic.Server" ).redirectErrorStream( true ).redirectOutput( output ).start( );
        try {
            String log = "";
            for( int attempt = 0; ( attempt < 300 ) && !log.contains( "Server Name : WebLogic_server" ); attempt++ ) {
                Thread.sleep( 100L );
                log = new String( Files.readAllBytes( output.toPath( ) ), StandardCharsets.UTF_8 );
            }
            assertTrue( log, log.contains( "Server Name : WebLogic_server" ) );
        } finally {
            process.destroy( );
        }
    }
}

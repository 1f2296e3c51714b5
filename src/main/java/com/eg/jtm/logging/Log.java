package com.eg.jtm.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log hands the discovery messages, with their {} placeholders, on to an SLF4J logger.
 */
public final class Log {

    /**
     * Logger of the server discovery.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger( "com.eg.jtm.discovery" );

    private Log() {}

    /**
     * Logs a message at info level.
     */
    public static void info( final String message, final Object... arguments ) {

        LOGGER.info( message, arguments );
    }

    /**
     * Logs a message at warn level.
     */
    public static void warn( final String message, final Object... arguments ) {

        LOGGER.warn( message, arguments );
    }

    /**
     * Logs a message at error level.
     */
    public static void error( final String message, final Object... arguments ) {

        LOGGER.error( message, arguments );
    }

    /**
     * Logs a message at trace level.
     */
    public static void trace( final String message, final Object... arguments ) {

        LOGGER.trace( message, arguments );
    }
}

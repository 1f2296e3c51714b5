package com.eg.jtm.discovery;

/**
 * Server types that registered class names map to. JVM has no detector of its own.
 */
public enum ServerType {
    TOMCAT, JBOSS, WEBLOGIC, WEBSPHERE, WILDFLY, GLASSFISH, LIBERTY, JVM
}

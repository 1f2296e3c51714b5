package com.eg.jtm.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Tests the registration of class names and their lookup by the slash-separated names of loaded classes.
 */
public class ServerTypeDiscoveryTest {

    /**
     * An unknown or dotted name starts nothing; a registered slash name gives its type and starts it.
     */
    @Test
    public void findsRegisteredClassNamesBySlashName() {

        ServerTypeDiscovery.registerClassNames( "cls_jvm", "com.example.Main,com.example.Other" );

        assertNull( ServerTypeDiscovery.findServerType( "com/example/Unknown" ) );
        assertNull( ServerTypeDiscovery.findServerType( "com.example.Other" ) );
        assertFalse( ServerTypeDiscovery.isDiscovered( ) );
        assertNull( ServerTypeDiscovery.getServerName( ) );

        assertEquals( "jvm", ServerTypeDiscovery.findServerType( "com/example/Other" ) );
        assertTrue( ServerTypeDiscovery.isDiscovered( ) );
        assertEquals( "Java_virtual_machine", ServerTypeDiscovery.getServerName( ) );
    }

    /**
     * A name without an underscore or a null name or list registers nothing, and an unknown type throws and leaves
     * its class names unregistered.
     */
    @Test
    public void registersOnlyNamedKnownTypes() {

        ServerTypeDiscovery.registerClassNames( "clsjvm", "com.example.NoUnderscore" );
        ServerTypeDiscovery.registerClassNames( null, "com.example.NullName" );
        ServerTypeDiscovery.registerClassNames( "cls_nosuch", null );

        assertNull( ServerTypeDiscovery.findServerType( "com/example/NoUnderscore" ) );
        assertNull( ServerTypeDiscovery.findServerType( "com/example/NullName" ) );
        assertThrows( IllegalArgumentException.class,
                      () -> ServerTypeDiscovery.registerClassNames( "cls_nosuch", "com.example.BadType" ) );
        assertNull( ServerTypeDiscovery.findServerType( "com/example/BadType" ) );
    }
}

/*
 * Stand-in support: a dynamic MBean that serves the attribute values it is given. The stand-in hosts and the detector
 * tests register with it, in the platform MBean server, only the MBeans and attributes that the detectors read.
 */
package mbean;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.ObjectName;
import javax.management.ReflectionException;

/**
 * A dynamic MBean with read-only attributes of given values and no operations.
 */
public class ValuesMBean implements DynamicMBean {

    /**
     * Attribute values by attribute name.
     */
    private final Map< String, Object> values = new LinkedHashMap< String, Object>( );

    /**
     * @param namesAndValues
     *            attribute names, each followed by its value.
     */
    public ValuesMBean( final Object... namesAndValues ) {

        for( int index = 0; index < namesAndValues.length; index += 2 ) {
            values.put( (String) namesAndValues[index], namesAndValues[index + 1] );
        }
    }

    /**
     * Registers an MBean with the given attribute values in the platform MBean server.
     * 
     * @param objectName
     *            object name of the MBean.
     * @param namesAndValues
     *            attribute names, each followed by its value.
     * @throws JMException
     *             when the name is malformed or already registered.
     */
    public static void register( final String objectName, final Object... namesAndValues ) throws JMException {

        ManagementFactory.getPlatformMBeanServer( ).registerMBean( new ValuesMBean( namesAndValues ), new ObjectName( objectName ) );
    }

    @Override
    public Object getAttribute( final String attribute ) throws AttributeNotFoundException {

        if( !values.containsKey( attribute ) ) {
            throw new AttributeNotFoundException( attribute );
        }
        return values.get( attribute );
    }

    @Override
    public AttributeList getAttributes( final String[] attributes ) {

        final AttributeList list = new AttributeList( );
        for( final String attribute : attributes ) {
            if( values.containsKey( attribute ) ) {
                list.add( new Attribute( attribute, values.get( attribute ) ) );
            }
        }
        return list;
    }

    @Override
    public void setAttribute( final Attribute attribute ) throws AttributeNotFoundException {

        throw new AttributeNotFoundException( attribute.getName( ) + " is read-only" );
    }

    @Override
    public AttributeList setAttributes( final AttributeList attributes ) {

        return new AttributeList( );
    }

    @Override
    public Object invoke( final String actionName, final Object[] params, final String[] signature ) throws ReflectionException {

        throw new ReflectionException( new NoSuchMethodException( actionName ) );
    }

    @Override
    public MBeanInfo getMBeanInfo() {

        final MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[values.size( )];
        int index = 0;
        for( final Map.Entry< String, Object> value : values.entrySet( ) ) {
            attributes[index++] = new MBeanAttributeInfo( value.getKey( ), value.getValue( ).getClass( ).getName( ), value.getKey( ), true,
                                                          false, false );
        }
        return new MBeanInfo( getClass( ).getName( ), "attribute values", attributes, null, null, null );
    }
}

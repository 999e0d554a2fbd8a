/*
 * Fills an index description from an XMIT input stream, then answers lookups against it.
 * receiveViaXmit reads a fixed run of strings and shorts into this class's fields and the
 * inherited ones. It then reads four counted groups of key/value records, turns each record into a
 * Properties and files it in its group's Hashtable under the record's "name" entry. The four
 * getters look records up by that name, so they only give results after receiveViaXmit has filled
 * the tables. receiveFieldArray reads the same key/value pair layout into a table the caller
 * supplies.
 */
package com.seltenix.xmit.k2.server;

import com.seltenix.xmit.XmitInputStream;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class ParaIndexImpl extends AbstractIndexImpl
{
                                // fields
    public String   _fields[];
    public String   _lastUpdate;
    public String        _coll;
    public String        _tree;
    public String        _collPath;
    public String        _treePath;
    public Hashtable     _bsDefHash; // of all Properties
    public Hashtable     _taxDefHash;
    public Hashtable     _vdkFieldHash;
    public Hashtable     _tsDefHash;

    //
    // public methods, rpc style

    public void receiveFieldArray
        ( XmitInputStream xmit, int numField, Hashtable hTable )
        throws IOException
    {
        // numField is read neither from the stream nor checked against it, so the caller must pass
        // exactly the number of pairs the sender wrote, or later reads fall out of step.
        for ( int j = 0; j < numField; ++j )
        {
            // The key is read before the value, so each pair takes two consecutive strings on the
            // wire.
            String key = xmit.readString(), val = xmit.readString();
            hTable.put( key, val );
        }
    }
    
    public Properties getBucketSetDef ( String name )
    { return ( Properties )_bsDefHash.get( name ); }
    
    public Properties getTaxDef( String name )
    { return ( Properties )_taxDefHash.get( name ); }
    
    public Properties getVdkField( String name )
    { return ( Properties )_vdkFieldHash.get( name ); }
    
    public Properties getTsDef( String name )
    { return ( Properties )_tsDefHash.get( name ); }

    //
    // `XMIT´ methods
    //
    public void receiveViaXmit( XmitInputStream xmit )
        throws java.io.IOException, com.seltenix.xmit.StreamException
    {
        // The read order must match the sender's write order exactly, since one field out of place
        // shifts every later read.
        this.name = xmit.readString();
        this.path = xmit.readString();
        this._coll = xmit.readString();
        this._collPath = xmit.readString();
        this._tree = xmit.readString();
        this._treePath = xmit.readString();
        this.locale = xmit.readString();
        this.charSet = xmit.readString();
        this.description = xmit.readString();
        this._lastUpdate = xmit.readString();
        this.numThreads = xmit.readShort();
        this.state = xmit.readShort();

        // The tables are created fresh on each call, so receiving again replaces the earlier
        // definitions instead of merging them.
        _bsDefHash = new Hashtable();
        _tsDefHash = new Hashtable();
        _taxDefHash = new Hashtable();
        _vdkFieldHash = new Hashtable();

        int numProp;
        Hashtable properties;

        // The count is unsigned 16-bit, from 0 to 65535; a count of 0 leaves this table empty and
        // moves straight on to the next group.
        int numBSDefRet = xmit.readUShort();
        for ( int j = 0; j < numBSDefRet; ++j )
        {

            properties = new Properties();
            numProp = xmit.readUShort();
            for ( int k = 0; k < numProp; ++k )
            {
                String key = xmit.readString(), val = xmit.readString();
                properties.put( key, val );
            }
            // A record without a "name" entry makes Hashtable.put throw NullPointerException. With
            // duplicate names, the record read last wins.
            _bsDefHash.put( properties.get( "name" ), properties );
        }
        
        int numTaxDefRet = xmit.readUShort();
        
        for ( int j = 0; j < numTaxDefRet; ++j )
        {
            properties = new Properties();
            numProp = xmit.readUShort();
            for ( int k = 0; k < numProp; ++k )
            {
                String key = xmit.readString(), val = xmit.readString();
                properties.put( key, val );
            }
            _taxDefHash.put( properties.get("name"), properties );
        }

        // The wire order is bucket sets, taxonomies, ts definitions and then VDK fields, which
        // differs from the order the tables were created in.
        int numTsDefRet = xmit.readUShort();
        for ( int j = 0; j < numTsDefRet; ++j )
        {
            properties = new Properties();
            numProp = xmit.readUShort();
            for ( int k = 0; k < numProp; ++k )
            {
                String key = xmit.readString(), val = xmit.readString();
                properties.put( key, val );
            }
            String name = ( String )(properties.get( "name" ));
            _tsDefHash.put( name, properties );
        }

        int numVDKFieldRet = xmit.readUShort();
        for ( int j = 0; j < numVDKFieldRet; ++j )
        {
            properties = new Properties();
            numProp = xmit.readUShort();
            for ( int k = 0; k < numProp; ++k )
            {
                String key = xmit.readString(), val = xmit.readString();
                properties.put( key, val );
            }
            String name = ( String )(properties.get( "name" ));
            _vdkFieldHash.put( name, properties );
        }
    }
}

/*
 * Stand-in for PureTLS's sslg.DistinguishedName (not on Maven Central). getName() gives the RDNs
 * most significant first, each a Vector of {type, value} String pairs, e.g. [[{"C","CN"}],
 * [{"OU","OSRDB"}], [{"CN","localhost"}]].
 */
package com.claymoresystems.sslg;

import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

public class DistinguishedName {
    private final String rfc2253;

    public DistinguishedName(String rfc2253) {
        this.rfc2253 = rfc2253;
    }

    public Vector getName() {
        Vector<Vector<String[]>> rdns = new Vector<>();
        try {
            // LdapName lists the RDNs right to left, that is most significant first.
            for (Rdn rdn : new LdapName(rfc2253).getRdns()) {
                Vector<String[]> avas = new Vector<>();
                NamingEnumeration<? extends Attribute> all = rdn.toAttributes().getAll();
                while (all.hasMore()) {
                    Attribute a = all.next();
                    avas.add(new String[] {a.getID().toUpperCase(), String.valueOf(a.get())});
                }
                rdns.add(avas);
            }
        } catch (InvalidNameException e) {
            throw new IllegalArgumentException(rfc2253, e);
        } catch (NamingException e) {
            throw new IllegalStateException(e);
        }
        return rdns;
    }
}

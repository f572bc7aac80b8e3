/*
 * Mutable holder of seven public fields and no behavior; kind and id are ints, the rest strings.
 */
package com.ralrizo.metaclient;

public class XPID {
    public int kind;

    public String email;
    public String name;
    public String urn;
    public String url;
    public String homeServer;
    public int id;
}

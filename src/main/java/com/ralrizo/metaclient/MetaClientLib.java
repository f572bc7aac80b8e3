/*
 * Has no members of its own; by implementing MetaClientLibConstants it exposes those constants
 * under this class name.
 */
package com.ralrizo.metaclient;

public class MetaClientLib implements MetaClientLibConstants {

}

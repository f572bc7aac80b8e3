/*
 * The four HTTP methods, as plain constants without attached values.
 */
package com.ralrizo.metaclient.http;

public enum Verb {
  POST,
  GET,
  PUT,
  DELETE
}

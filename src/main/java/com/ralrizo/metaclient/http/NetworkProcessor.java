/*
 * Single-method hook that turns a Request into a Response, reporting failure by throwing
 * IOException.
 */
package com.ralrizo.metaclient.http;

import java.io.IOException;

public interface NetworkProcessor {

  Response process(Request request) throws IOException;

}

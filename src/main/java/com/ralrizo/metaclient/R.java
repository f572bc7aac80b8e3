package com.ralrizo.metaclient;

public final class R {
  private R() {
    //Prevent construction
  }
}

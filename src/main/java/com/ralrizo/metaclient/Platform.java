/*
 * Lists operating systems, each paired with a display string that need not match the constant
 * name, for example I_OS with "ios".
 */
package com.ralrizo.metaclient;

public enum Platform {

  AIX ("AIX"),
  ANDROID ("android"),
  I_OS ("ios"),
  HP_UX ("HPUX"),
  LINUX_X86 ("Linux"),
  OS_X ("OSX"),
  SOLARIS_SPARC ("Solaris SPARC"),
  SOLARIS_X86 ("Solaris x86"),
  WINDOWS_DESKTOP ("Windows Desktop"),
  WINDOWS_SERVER ("Windows Server"),
  Z_LINUX ("zLinux");

  final String officialValue;

  Platform (String officialValue) {
    this.officialValue = officialValue;
  }

}

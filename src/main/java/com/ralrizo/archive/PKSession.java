package com.ralrizo.archive;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.Provider;

/**
 * A session maintains all objects needed for use with the data compression library.
 */

public class PKSession
{

  /**
   * Constructs a new archive session.
   * @param licenseKey license key for the data compression library.
   */
  public PKSession( String licenseKey ) throws ArchiveException
  {
    license = new License( licenseKey );

    // ignoreCase is turned on only where the file separator is a backslash.
    if( File.separatorChar == '\\' )
    {
      ignoreCase = true;
    }
  }

  /**
   * Set the trusted key store for digital signature verification.
   * @param keyStore trusted key store, or null for no trusted key store.
   */
  public void setTrustedKeyStore( KeyStore keyStore )
  {
    if( keyStore == null )
    {
      this.trustStore = null;
    }
    else
    {
      // A single store is wrapped in a one-element array. Null clears the field instead of storing
      // an empty array.
      KeyStore[] keyStores = new KeyStore[1];
      keyStores[ 0 ] = keyStore;
      this.trustStore = keyStores;
    }
  }

  /**
   * @return trusted key stores, or null if no trusted key store is used.
   */
  public KeyStore[] getTrustedKeyStores()
  {
    // Returns the session's own array, so changing its elements affects this session.
    return trustStore;
  }

  /**
   * Determines if the underlying library is using the JDK's JCE.
   * @return true if the JDK JCE is in use.
   */
  public boolean useJCE()
  {
    return useJCE;
  }

  /**
   * Create a temporary file using the session's temporary directory.
   * @return newly created temporary file.
   * @throws java.io.IOException if an error occurs while creating the temporary file.
   * @see File#createTempFile(String,String,File)
   */
  public File createTempFile() throws IOException
  {
    // A null suffix gives ".tmp", and a null tempDirectory uses the system temporary directory.
    // This class never sets tempDirectory.
    return File.createTempFile( "pkz", null, tempDirectory );
  }

  protected final License  license;
  public        boolean    ignoreCase      = false;
  /**
   * This class never sets useJCE, so it starts false.
   */
  protected     boolean    useJCE          = false;
  protected     File       tempDirectory;
  protected     KeyStore[] trustStore;

  public Provider provider = null;
}

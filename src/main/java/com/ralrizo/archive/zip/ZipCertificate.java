package com.ralrizo.archive.zip;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.security.auth.x500.X500Principal;

public class ZipCertificate implements Serializable {

	/** The X509 Certificate */
	protected X509Certificate cert;
	/** The certificate validation flags. */
	protected int trust;

	/**
	 * Constructor for ZipCertificate object.
	 *
	 * @param cert
	 * @param chain
	 * @param trust
	 */
	protected ZipCertificate( X509Certificate cert, X509Certificate[] chain, int trust ) {
		// Save certificate information

		this.cert = cert;
		this.trust = trust;
	}

	/**
	 * Build the certificate object from the different easy sources.
	 *
	 * @param cert
	 *            The Certificate being verified.
	 * @param signingDate
	 *            Date to use for certificate validity check.
	 * @param keyStore
	 *            Key Store of issuer certificates to use for validation.
	 * @param digitalId
	 *            Store of trusted certificates to use for validation, or null.
	 * @return ZipCertificate - A new certificate object.
	 */
	public static ZipCertificate getInstance( X509Certificate cert, Date signingDate, KeyStore keyStore, KeyStore digitalId )
		throws KeyStoreException {
		Enumeration<String> en;
		Certificate[] chain;
		List<X509Certificate> trusted;

		// Get all the certificate chains in the key store

		trusted = new ArrayList<X509Certificate>();
		en = keyStore.aliases();
		while ( en.hasMoreElements() ) {
			chain = keyStore.getCertificateChain( en.nextElement() );
			if ( chain != null ) {
				for ( int x = 0; x < chain.length; x++ ) {
					if ( chain[x] instanceof X509Certificate )
						trusted.add( (X509Certificate) chain[x] );
				}
			}
		}

		// Create the certificate verification object

		KeyStore[] stores = null;
		if ( digitalId != null ) {
			stores = new KeyStore[] { digitalId };
		}
		return getInstance( cert, signingDate, (X509Certificate[]) trusted.toArray(new X509Certificate[trusted.size()]),
			stores );
	}

	/**
	 * Build the certificate obect.
	 *
	 * @param cert
	 *            The Certificate being verified.
	 * @param signingDate
	 *            Date to use for certificate validity check.
	 * @param relation
	 *            List of issuer certificates to use for validation.
	 * @param keyStores
	 *            Stores containing trusted certificates to use for validation.
	 * @return ZipCertificate - A new certificates object.
	 */
	public static ZipCertificate getInstance( X509Certificate cert, Date signingDate, X509Certificate[] relation,
		KeyStore... keyStores ) {
		Enumeration<String> en;
		List<X509Certificate> trusted;

		// Get all the trusted certificates in the trust store

		trusted = new ArrayList<X509Certificate>();

		if (keyStores != null) {
			for (KeyStore keyStore : keyStores) {
				try {
					if ( keyStore != null ) {
						en = keyStore.aliases();

						while ( en.hasMoreElements() ) {
							String alias = en.nextElement();

							Certificate nextCert = keyStore.getCertificate( alias );
							if ( ( nextCert != null ) && ( nextCert instanceof X509Certificate ) ) {
								trusted.add( (X509Certificate) nextCert );
							}
						}
					}
				}
				catch ( GeneralSecurityException e ) {
					// Ignore
				}
			}
		}

		// Create the certificate verification object

		return getInstance( cert, signingDate, relation, trusted );
	}

	/**
	 * Build the certificate obect.
	 *
	 * @param cert
	 *            The Certificate being verified.
	 * @param signingDate
	 *            Date to use for certificate validity check.
	 * @param relation
	 *            List of issuer certificates to use for validation.
	 * @param trusted
	 *            List of trusted certificates.
	 * @return ZipCertificate - A new certificates object.
	 */
	private static ZipCertificate getInstance( X509Certificate cert, Date signingDate, X509Certificate[] relation,
		List<X509Certificate> trusted ) {
		X509Certificate x509;
		X500Principal subject;
		X500Principal issuer;
		List<ArrayList<X509Certificate>> chains;
		ArrayList<X509Certificate> chain;
		ArrayList<X509Certificate> chain2;
		ArrayList<X509Certificate> issuers;
		boolean found;
		int pass;
		int count;
		int flags;
		int bestFlags;
		int bestPass;
		int x;
		Date now;
		X509Certificate x509Next;
		boolean valid;
		boolean selfSigned;

		// Save certificate information

		if ( signingDate == null )
			signingDate = new Date();
		now = signingDate;

		// Build the certificate chain

		bestPass = 0;
		bestFlags = -1;

		chains = new ArrayList<ArrayList<X509Certificate>>();
		chain = new ArrayList<X509Certificate>();
		chain.add( cert );
		chains.add( chain );
		for ( pass = 0; pass < chains.size(); pass++ ) {
			chain = chains.get( pass );

			// Find each issuer certificate

			x509 = chain.get( chain.size() - 1 );
			found = true;
			valid = false;
			selfSigned = false;
			while ( found ) {
				subject = x509.getSubjectX500Principal();
				issuer = x509.getIssuerX500Principal();
				count = 0;

				if ( subject.equals( issuer ) ) {
					found = false;
					selfSigned = true;
					continue;
				}

				found = false;
				issuers = new ArrayList<X509Certificate>();
				for ( int t = 0; relation != null && t < relation.length; t++ ) {
					x509Next = relation[t];

					if ( isIssuer( x509, issuer, x509Next ) && !issuers.contains( x509Next ) ) {
						issuers.add( x509Next );
						count++;
						if ( count == 1 ) {
							chain.add( x509Next );
							x509 = x509Next;
							found = true;
						}
						else {
							chain2 = new ArrayList<X509Certificate>();
							chain2.addAll( chain );
							chain2.add( x509Next );
							chains.add( chain2 );
						}
					}
				}

				for ( X509Certificate trustedNext : trusted )
				{
					if ( isIssuer( x509, issuer, trustedNext ) ) {

						if ( !issuers.contains( trustedNext ) ) {
							issuers.add( trustedNext );
							count++;

							if ( count == 1 ) {
								chain.add( trustedNext );
								x509 = trustedNext;

								found = true;
								valid = true;
							}
							else {
								chain2 = new ArrayList<X509Certificate>();
								chain2.addAll( chain );
								chain2.add( trustedNext );
								chains.add( chain2 );
							}
						}

						valid = true;
					}
				}
			}

			// Check the certificate chain for time and trust

			x509 = chain.get( 0 );
			flags = 0;
			if ( now.compareTo( x509.getNotBefore() ) < 0 )
				flags |= 0x01;
			if ( now.compareTo( x509.getNotAfter() ) > 0 )
				flags |= 0x01;
			if ( !valid )
				valid = trusted.contains( x509 );
			count = chain.size();
			for ( x = 1; x < chain.size(); x++ ) {
				x509Next = chain.get( x );

				if ( x509.getNotBefore().compareTo( x509Next.getNotBefore() ) < 0 )
					flags |= 0x02;
				if ( x509.getNotAfter().compareTo( x509Next.getNotAfter() ) > 0 )
					flags |= 0x02;
				if ( !valid )
					valid = trusted.contains( x509Next );

				x509 = x509Next;
			}
			if ( !valid && !selfSigned ) {
				x509 = chain.get( count - 1 );
				issuer = x509.getIssuerX500Principal();

				for ( X509Certificate trustedX5091 : trusted )
				{
					if ( isIssuer( x509, issuer, trustedX5091 ) ) {
						chain.add( trustedX5091 );
						valid = true;
					}
				}
			}
			if ( !valid )
				flags |= 0x020;

			if ( trusted.isEmpty() ) {
				flags |= 0x10000000;
			}

			if ( Integer.bitCount( flags ) < Integer.bitCount( bestFlags ) ) {
				bestFlags = flags;
				bestPass = pass;
			}
		}

		// Get the best certificate chain

		chain = chains.get( bestPass );
		return new ZipCertificate( cert, (X509Certificate[]) chain.toArray( new X509Certificate[chain
			.size()] ), bestFlags );
	}

	/**
	 * Check to see if the second certificate is an issuer of the first X509 certificate.
	 *
	 * @param subject
	 *            X509 Certificate to verify.
	 * @param issuer
	 *            Issuer principal.
	 * @param test
	 *            The certificate to verify as a issuer.
	 * @return boolean - true if the second certificate is an issuer of the first certificate.
	 */
	static boolean isIssuer( X509Certificate subject, X500Principal issuer, X509Certificate test ) {
		Signature wire;

		if ( test.getSubjectX500Principal().equals( issuer ) ) {
			try {
				wire = java.security.Signature.getInstance( subject.getSigAlgName() );
				wire.initVerify( test.getPublicKey() );
				wire.update( subject.getTBSCertificate() );
				return wire.verify( subject.getSignature() );
			}
			catch ( GeneralSecurityException e ) {
				// Ignore
			}
		}

		return false;
	}

	/**
	 * Get the X509 Certificate to be distributed.
	 *
	 * @return X509Certificate - The Certificate.
	 */
	public X509Certificate getCertificate() {
		return cert;
	}

	/**
	 * Get the Certificate trust flags.
	 *
	 * @return int - Trust Flags.
	 */
	public int getTrust() {
		return trust;
	}

}

/*
 * Presents private-key certificates to a screen and handles user actions on them through
 * PrivateKeyManager, delivering each result on the Android main thread. The constructor flag
 * decides the tap behaviour: in selection mode a tapped model is returned to the calling activity
 * as its result, and otherwise the certificate is looked up by alias and shown in
 * CertificateInfoActivity. Deletion removes the selected aliases one by one and reports how many
 * removals succeeded and how many failed.
 */
package com.ralrizo.viivo.certificates

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import java.security.cert.X509Certificate
import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class PrivateKeysPresenter(
	private val privateKeyManager: PrivateKeyManager,
	private val resolver: ContentResolver,
	private val allowSelectionInActivity: Boolean
) {

	/**
	 * The input stream is opened as soon as this method is called, not when the returned Single is
	 * subscribed.
	 */
	fun addKey(uri: Uri, password: String): Single<Boolean> =
		privateKeyManager.addKey(resolver.openInputStream(uri), password)
			.observeOn(AndroidSchedulers.mainThread())

	fun zipCerts(): Observable<List<ZipCertificateViewModel>> {
		return privateKeyManager.getZipCerts()
			.observeOn(AndroidSchedulers.mainThread())
	}

	// Emits (removed count, failed count).
	fun delete(models: Collection<ZipCertificateViewModel>): Single<Pair<Int, Int>> {
		// The failed count is every model whose removal did not emit true; for 5 models with 3
		// removed this yields (3, 2), and an empty collection yields (0, 0).
		return Observable.from(models)
			.flatMap { model -> privateKeyManager.remove(model.x509CertAlias).toObservable() }
			.filter { removed -> removed }
			.count()
			.map { success -> success to models.size - success }
			.toSingle()
			.observeOn(AndroidSchedulers.mainThread())
	}

	/**
	 * The info action is offered only in selection mode, because there a plain tap returns the
	 * model instead of opening its details.
	 */
	fun shouldShowInfoAction(): Boolean {
		return allowSelectionInActivity
	}

	/**
	 * With selection allowed, the tapped model goes back to the caller instead of opening
	 * certificate details; info opens them always.
	 */
	fun onCertificateSelected(activity: Activity, model: ZipCertificateViewModel, info: Boolean = false) {
		if (allowSelectionInActivity && !info) {
			returnSigningInfoResult(activity, model)
		} else {
			// The certificate is fetched by alias and delivered on the main thread before the
			// details screen is started.
			privateKeyManager.getCertificate(model.x509CertAlias)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(showCertificateInfo(activity, model))
		}
	}

	private fun showCertificateInfo(activity: Activity, model: ZipCertificateViewModel): Action1<X509Certificate> {
		return Action1 { certificate ->
			activity.startActivity(
				CertificateInfoActivity.newIntent(certificate, model.isTrusted)
			)
		}
	}

	private fun returnSigningInfoResult(activity: Activity, model: ZipCertificateViewModel) {
		val intent = Intent()
		// The caller reads the parcelled model under "signing_info"; setResult must come before
		// finish so the result reaches the caller.
		intent.putExtra("signing_info", model)
		activity.setResult(Activity.RESULT_OK, intent)
		activity.finish()
	}
}

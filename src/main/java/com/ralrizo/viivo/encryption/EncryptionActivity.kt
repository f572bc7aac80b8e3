/*
 * Sets the app theme and adds the encryption fragment built from the launching intent.
 */
package com.ralrizo.viivo.encryption

import android.os.Bundle
import com.ralrizo.viivo.R
import com.ralrizo.viivo.app.AppActivity
import com.ralrizo.viivo.encryption.EncryptionFragment.Companion.newEncryptionInstance

/**
 * This Activity hosts the [EncryptionFragment].
 */
internal class EncryptionActivity : AppActivity() {

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        // Set before super so the theme is in place when the activity creates its views.
        setTheme(R.style.AppTheme)
        super.onCreateEmm(savedInstanceState)

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                replace(android.R.id.content, fragmentFactory.newEncryptionInstance(intent), "EncryptionFragment")
                commit()
            }
        }
    }
}

package com.ralrizo.viivo.app

import android.os.Bundle
import com.ralrizo.smartcrypt.EmmActivity
import dagger.android.AndroidInjection
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject

/**
 * Base of the app's activities: injected by its subcomponent, fragments built by its factory.
 */
abstract class AppActivity : EmmActivity() {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var fragmentFactory: AppFragmentFactory

    override fun onCreateEmm(savedInstanceState: Bundle?) {
        // Before super, which restores fragments through the factory.
        AndroidInjection.inject(this)
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreateEmm(savedInstanceState)
    }
}

/*
 * Dagger wiring for the private-keys screen. It adds the list fragment to a fragment map keyed by
 * its class and provides one presenter per activity scope, built from the activity's
 * allowSelection flag.
 */
package com.ralrizo.viivo.certificates

import android.content.ContentResolver
import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import com.ralrizo.viivo.app.PerActivity
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap

@Module
abstract class PrivateKeysActivityModule {
    /**
     * Puts PrivateKeysListFragment into the multibound Fragment map under its own class as the
     * key.
     */
    @Binds
    @IntoMap
    @FragmentKey(PrivateKeysListFragment::class)
            internal abstract fun bindPrivateKeysListFragment(privateKeysListFragment: PrivateKeysListFragment): Fragment

    @Module
    companion object {
        @PerActivity
        @JvmStatic
        @Provides
        internal fun providePrivateKeysPresenter(
            activity: PrivateKeysActivity,
            privateKeyManager: PrivateKeyManager,
            contentResolver: ContentResolver
        ): PrivateKeysPresenter {
            // allowSelection is read from the activity at the moment the presenter is provided.
            return PrivateKeysPresenter(privateKeyManager, contentResolver, activity.allowSelection)
        }
    }
}

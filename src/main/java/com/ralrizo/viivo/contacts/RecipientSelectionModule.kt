/*
 * Dagger bindings that put RecipientSelectionFragment into the fragment map under its own class
 * key, and supply SmartkeyEditorActivity wherever the fragment asks for an
 * OnSmartkeyModifiedListener.
 */
package com.ralrizo.viivo.contacts

import androidx.fragment.app.Fragment
import com.ralrizo.viivo.app.FragmentKey
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
internal abstract class RecipientSelectionModule {

	@Binds
	@IntoMap
	@FragmentKey(RecipientSelectionFragment::class)
	internal abstract fun bindRecipientSelectionFragment(fragment: RecipientSelectionFragment): Fragment

	@Binds
	internal abstract fun bindOnSmartkeyModifiedListener(activity: SmartkeyEditorActivity): RecipientSelectionFragment.OnSmartkeyModifiedListener
}

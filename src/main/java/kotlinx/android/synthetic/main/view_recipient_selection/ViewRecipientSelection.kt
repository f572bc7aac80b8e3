// Views of layout view_recipient_selection, looked up on the inflated view (was kotlin-android-extensions).
package kotlinx.android.synthetic.main.view_recipient_selection.view

import android.view.View
import android.widget.ListView
import com.android.ex.chips.RecipientEditTextView
import com.ralrizo.smartcrypt.R

val View.contactsPicker: RecipientEditTextView get() = findViewById(R.id.contactsPicker)

val View.xpidList: ListView get() = findViewById(R.id.xpidList)

// Views of layout known_person_list_item, looked up on the inflated view (was kotlin-android-extensions).
package kotlinx.android.synthetic.main.known_person_list_item.view

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ralrizo.smartcrypt.R

val View.name: TextView get() = findViewById(R.id.name)

val View.email: TextView get() = findViewById(R.id.email)

val View.checkBox: CheckBox get() = findViewById(R.id.checkBox)

// Views of layout view_archive_explorer_frame, looked up on the activity (was kotlin-android-extensions).
package kotlinx.android.synthetic.main.view_archive_explorer_frame

import android.app.Activity
import com.google.android.material.appbar.MaterialToolbar
import com.ralrizo.smartcrypt.R

val Activity.toolbar: MaterialToolbar get() = findViewById(R.id.toolbar)

package com.ralrizo.viivo

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipData
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.OpenableColumns
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.work.impl.WorkManagerImpl
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Security
import java.time.Duration

/**
 * Robolectric as the app's host: starts the Application from the manifest, then the MAIN/LAUNCHER
 * activity, and follows the activities it starts and finishes, as Android would. Tests using it
 * run with @LazyApplication(ON), so the native client library is loaded before the Application.
 */
class AppHost(private val settleMillis: Long = 1500) {
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    private var toastsSeen = 0
    var outside: Intent? = null
        private set
    /** The app's process has ended (its data was cleared). */
    var ended = false
        private set
    private var notificationsSeen = listOf<Notification>()
    private var asked: Intent? = null
    private var permissionsAnswered: Any? = null

    val activity: Activity? get() = stack.lastOrNull()?.first?.get()

    init {
        // WorkManager's singleton outlives a test's Application in the sandbox; as in a new process, the
        // Application about to start configures it anew.
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
    }

    /** Starts the launcher, or [intent] as another app would send it (see [intentOf]). */
    fun launch(intent: Intent? = null) {
        // Robolectric makes System.loadLibrary a no-op; load it here, in the app's class loader.
        System.load(File(System.getProperty("java.library.path").split(File.pathSeparator).first(), "libmetaClientAndroid.so").absolutePath)
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(HostKeyStores())
        // Android's key stores (PKCS12, default type BKS) come from BouncyCastle, next after Conscrypt.
        val bc = Security.getProvider("BC") ?: BouncyCastleProvider()
        Security.removeProvider("BC")
        Security.insertProviderAt(bc, 2)
        Security.setProperty("keystore.type", "BKS")
        // Every test has a new data dir, while FileProvider keeps the roots it read in a static.
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        val app = RuntimeEnvironment.getApplication()
        HostActivityShadow.affinityFinished = false
        // Android validates the device's network, which WorkManager's CONNECTED asks for; Robolectric's is not.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, NetworkCapabilities.Builder(connectivity.getNetworkCapabilities(connectivity.activeNetwork))
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED).build())
        // As on a fresh install, no runtime permission is granted: the app asks ("grant" / "deny").
        // The device's settings app confirms the device credential (answered with "result OK|CANCELED").
        val confirm = ComponentName("com.android.settings", "com.android.settings.ConfirmDeviceCredentialActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(confirm)
        shadowOf(app.packageManager).addIntentFilterForActivity(confirm,
            IntentFilter(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        Robolectric.setupContentProvider(OtherAppFiles::class.java, OtherAppFiles.AUTHORITY)
        // The system's document picker, as another app answering OPEN_DOCUMENT ("pick URI").
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.documentsui"; name = "Picker" } })
        start(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle()
    }

    private fun start(intent: Intent) {
        val app = RuntimeEnvironment.getApplication()
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { ComponentName(it.packageName, it.name) }
        if (component == null || component.packageName != app.packageName) {
            outside = intent
            return println("  (started outside the app: $intent)")
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).first.pause().stop().destroy()
        }
        stack.lastOrNull()?.first?.pause()
        val controller = Robolectric.buildActivity(Class.forName(component.className).asSubclass(Activity::class.java), intent)
        stack.add(controller to intent)
        controller.setup()
        stack.getOrNull(stack.size - 2)?.first?.stop()
    }

    private fun finishTop() {
        val (controller, intent) = stack.removeAt(stack.size - 1)
        val finished = controller.get()
        controller.pause().stop().destroy()
        if (HostActivityShadow.affinityFinished) while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).first.stop().destroy()
        val below = stack.lastOrNull()?.first ?: return
        runCatching { shadowOf(below.get()).receiveResult(intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent) }
        below.restart().resume()
    }

    /** Runs the main looper for a while, starting and finishing activities as asked. */
    fun settle() {
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + settleMillis
        while (System.currentTimeMillis() < end && stack.isNotEmpty()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (shadowOf(app.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared) return endProcess()
            val next = shadowOf(app).nextStartedActivity
            when {
                next != null && next.action == Intent.ACTION_OPEN_DOCUMENT -> asked = next
                next != null && next.action == "android.content.pm.action.REQUEST_PERMISSIONS" -> Unit // "grant" / "deny"
                next != null -> start(next)
                activity!!.isFinishing -> finishTop()
                else -> Thread.sleep(20)
            }
        }
    }

    /**
     * What Android does on ActivityManager.clearApplicationUserData(): deletes the app's data and ends
     * its process, with no more of the app's code run; the host takes no more steps.
     */
    private fun endProcess() {
        RuntimeEnvironment.getApplication().dataDir.listFiles()!!.forEach { it.deleteRecursively() }
        stack.clear()
        ended = true
    }

    /** Takes the steps; the screen after them. */
    fun steps(vararg steps: String): String {
        steps.forEach { step(it) }
        return screen()
    }

    fun step(step: String) {
        val (verb, id, text) = (step.trim().split(Regex("\\s+"), 3) + listOf("", "")).take(3)
        when (verb) {
            "type" -> (findView(id) as EditText).run { setText(""); append(text) } // typed at the cursor, as a keyboard does
            "click" -> findView(id)?.let { click(it) } ?: clickMenuItem(id)
            "press" -> touch(findView(id)!!, 2L * ViewConfiguration.getLongPressTimeout()) // a long press
            "back" -> shownDialogs().lastOrNull()?.onBackPressed() ?: activity!!.onBackPressed()
            // The screen started outside the app answers: "result OK" or "result CANCELED".
            "result" -> shadowOf(activity).receiveResult(outside, if (id == "OK") Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
            // The user leaves the app for SECONDS and comes back.
            "away" -> stack.last().first.pause().stop().also { ShadowSystemClock.advanceBy(Duration.ofSeconds(id.toLong())) }
                .restart().resume()
            // The user stays in the app for SECONDS: the main looper's clock runs on, and its delayed work runs.
            "wait" -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(id.toLong()))
            "send" -> start(intentOf("$id $text"))
            "pick" -> shadowOf(activity!!).receiveResult(asked!!.also { asked = null }, Activity.RESULT_OK, Intent().setData(Uri.parse(id)))
            "grant", "deny" -> answerPermissions(verb == "grant")
            else -> throw IllegalArgumentException("Unknown step: $step")
        }
        settle()
    }

    /** A tap reaches the clickable view around it, or else the list row around it (the list's item click). */
    private fun click(view: View) {
        val tapped = generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable || it.parent is AdapterView<*> } ?: view
        val list = tapped.parent as? AdapterView<*>
        if (tapped.isClickable || list == null) return run { tapped.performClick() }
        val position = list.getPositionForView(tapped)
        list.performItemClick(tapped, position, list.getItemIdAtPosition(position))
    }

    /** Touches the middle of the view and lifts after holdMillis. */
    private fun touch(view: View, holdMillis: Long) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val down = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
    }

    /** Answers the app's last permission request as the user would in the system's dialog. */
    private fun answerPermissions(grant: Boolean) {
        val request = shadowOf(activity!!).lastRequestedPermission!!.takeIf { it !== permissionsAnswered }!!
        permissionsAnswered = request
        val perms = request.requestedPermissions
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*perms)
        else perms.forEach { shadowOf(RuntimeEnvironment.getApplication().packageManager).setShouldShowRequestPermissionRationale(it, true) }
        activity!!.onRequestPermissionsResult(request.requestCode, perms,
            IntArray(perms.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
    }

    private fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun roots(): List<View> = listOfNotNull(activity?.window?.decorView) + shownDialogs().map { it.window!!.decorView }

    private fun views(view: View): Sequence<View> = sequence {
        if (!view.isShown) return@sequence
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }

    private fun idName(id: Int): String? =
        if (id == View.NO_ID || id == 0) null else runCatching { RuntimeEnvironment.getApplication().resources.getResourceEntryName(id) }.getOrNull()

    /** The view shown with this id; "ID:N" is the N-th of them (rows of a list). */
    private fun findView(id: String): View? = "$id:1".split(':').let { (name, n) -> roots().reversed().flatMap { views(it) }.filter { idName(it.id) == name }.getOrNull(n.toInt() - 1) }

    /** Menus of toolbars and of action modes. */
    private fun menus(): List<Menu> = roots().flatMap { views(it) }.let { v -> v.filterIsInstance<Toolbar>().map { it.menu } + v.filterIsInstance<ActionMenuView>().map { it.menu } }

    private fun clickMenuItem(id: String) {
        for (menu in menus()) for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            if (idName(item.itemId) == id) {
                menu.performIdentifierAction(item.itemId, 0)
                return
            }
        }
        // Settings rows have no ids of their own: their preference keys stand for them.
        val settings = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<PreferenceFragmentCompat>()
        settings?.firstNotNullOfOrNull { it.findPreference<Preference>(id) }?.performClick()
            ?: throw IllegalArgumentException("No view, menu item or preference $id")
    }

    /** The screen: activity, title, menu items, and the texts, fields and buttons shown. */
    fun screen(): String = buildString {
        val current = activity ?: return if (ended) "== (the app's data was cleared and its process ended)\n" + news() else "(no activity)"
        val below = stack.dropLast(1).reversed().joinToString(" over ") { it.first.get().javaClass.simpleName }
        append("== ${current.javaClass.simpleName} \"${current.title}\"${if (below.isEmpty()) "" else " over $below"}\n")
        for (root in roots()) for (view in views(root)) {
            val id = idName(view.id)?.let { " #$it" } ?: ""
            when (view) {
                is EditText -> append("  field$id \"${view.text}\"${view.hint?.let { " hint \"$it\"" } ?: ""}${view.error?.let { " error \"$it\"" } ?: ""}\n")
                is CompoundButton -> append("  check$id \"${view.text}\" ${if (view.isChecked) "on" else "off"}\n")
                is Button -> append("  button$id \"${view.text}\"${if (view.isEnabled) "" else " disabled"}\n")
                is TextView -> if (view.text.isNotEmpty()) append("  text$id \"${view.text}\"\n")
                is Toolbar -> {
                    append("  toolbar$id \"${view.title ?: ""}\"\n")
                    for (i in 0 until view.menu.size()) view.menu.getItem(i).takeIf { it.isVisible }?.let {
                        append("  menu #${idName(it.itemId)} \"${it.title}\"\n")
                    }
                }
                is ImageView -> if (view.isClickable && id.isNotEmpty()) append("  button$id (image)\n")
                    else if (id.isNotEmpty() && !view.contentDescription.isNullOrEmpty()) append("  image$id \"${view.contentDescription}\"\n")
                else -> if (view.isClickable && id.isNotEmpty()) append("  clickable$id\n")
            }
        }
        append(news())
        shadowOf(current).lastRequestedPermission?.takeIf { it !== permissionsAnswered }?.let {
            append("  system asks: allow ${it.requestedPermissions.joinToString()}? (grant / deny)\n")
        }
        asked?.let { append("  another app asked: ${it.action} ${it.type ?: ""} (pick URI)\n") }
    }

    /** The toast shown and the status bar's notifications posted or changed since the last screen. */
    private fun news(): String = buildString {
        if (ShadowToast.shownToastCount() > toastsSeen) append("  toast \"${ShadowToast.getTextOfLatestToast()}\"\n")
        toastsSeen = ShadowToast.shownToastCount()
        val posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        for (n in posted.filter { n -> notificationsSeen.none { it === n } }) {
            append("  notification \"${n.extras.getCharSequence(Notification.EXTRA_TITLE)}\" \"${n.extras.getCharSequence(Notification.EXTRA_TEXT)}\"\n")
        }
        notificationsSeen = posted
    }

    companion object {
        /**
         * The intent another app sends: "ACTION TYPE URI...", ACTION one of SEND,
         * SEND_MULTIPLE, VIEW. Its framework moves EXTRA_STREAM into the clip data, as Android does.
         */
        fun intentOf(spec: String): Intent {
            val words = spec.trim().split(Regex("\\s+"))
            val uris = words.drop(2).map { Uri.parse(it) }
            val intent = Intent("android.intent.action.${words[0]}").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            when (words[0]) {
                "VIEW" -> return intent.setDataAndType(uris[0], words[1])
                "SEND" -> intent.putExtra(Intent.EXTRA_STREAM, uris[0])
                else -> intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            }
            intent.setType(words[1]).clipData = ClipData(null, arrayOf(words[1]), ClipData.Item(uris[0])).apply {
                uris.drop(1).forEach { addItem(ClipData.Item(it)) }
            }
            return intent
        }
    }
}

/** Another app's files, shared as content://other.app.files/ABSOLUTE-PATH. */
class OtherAppFiles : ContentProvider() {
    companion object { const val AUTHORITY = "other.app.files" }

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(uri.lastPathSegment, java.io.File(uri.path!!).length())) }
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(java.io.File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}

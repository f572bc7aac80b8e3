package com.ralrizo.viivo.account

import android.app.ActivityManager
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ralrizo.viivo.AccountStand
import com.ralrizo.viivo.metaClientStorage
import com.ralrizo.viivo.sync.SyncScheduler
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogoutJobTest {
    @Test
    fun logOutFromTheVerificationScreen() {
        val stand = AccountStand()
        try {
            val app = com.ralrizo.viivo.app
            stand.logIn("carol@example.com", "carol-pass-1")
            val screen = stand.host.steps("click action_log_out")
            assertTrue(screen, stand.host.activity is LogoutActivity)
            val work = WorkManager.getInstance(app).getWorkInfosByTag(SyncScheduler.SYNC_TASK_TAG).get()
            assertTrue(work.toString(), work.isNotEmpty() && work.all { it.state == WorkInfo.State.CANCELLED })
            app.globalComponent.metaClientStorage.save()
            assertTrue(File(app.filesDir, "metadata/account").readText().contains("\"session\":\"\""))
            assertTrue(shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isApplicationUserDataCleared)
        } finally {
            stand.server.stop()
        }
    }
}

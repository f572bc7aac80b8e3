/*
 * Another app shares an empty ZIP with a VIEW intent. The app must open ArchiveExplorerActivity
 * and show an invalid-licence snackbar.
 */
package com.ralrizo.viivo.archive

import com.ralrizo.viivo.SharedFileHost
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ArchiveExplorerActivityTest {
    @Test
    fun openingAZipReachesTheLicenceRefusal() = SharedFileHost().use { shared ->
        val host = shared.host
        host.step("send VIEW application/zip ${shared.sharedZip("sample.zip")}")
        val screen = host.screen()
        // The snackbar text is matched only by its start, so any wording after "Invalid license
        // key" passes.
        assertTrue(screen, host.activity is ArchiveExplorerActivity && screen.contains("snackbar_text \"Invalid license key"))
    }
}

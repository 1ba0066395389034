package com.belderex.app

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import remote.RemoteService
import server.DataServer
import java.io.File

/** Runs the main looper until condition holds, for work that finishes on other threads. */
fun waitUntil(timeoutMillis: Long = 5000, condition: () -> Boolean) {
    // Wall-clock time, because the server answers on real threads that the looper clock does not
    // drive.
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        // idle runs only tasks that are due now without moving the clock; the sleep lets the other
        // threads progress.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Starts the stand-in data server on a folder and points the app's setting at it. */
fun startDataServer(folder: File): DataServer {
    val server = DataServer(folder)
    ApplicationProvider.getApplicationContext<App>().getSharedPreferences(AppModule.PREFERENCES, 0).edit()
        .putString(RemoteService.KEY_BASE_URL, server.url).commit()
    return server
}

/** Writes JSON files into a new temporary folder, by path. */
fun dataFolder(vararg files: Pair<String, String>): File =
    kotlin.io.path.createTempDirectory("data").toFile().also { root ->
        files.forEach { (path, json) -> File(root, path).apply { parentFile.mkdirs() }.writeText(json) }
    }

/** The texts a window's Compose content shows. */
fun screenTexts(root: View): List<String> =
    views(root).filterIsInstance<ViewRootForTest>().flatMap { it.semanticsOwner.unmergedRootSemanticsNode.texts() }

/** A view and all views under it. */
fun views(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

/**
 * Texts of a node come before those of its children. The unmerged tree keeps each text a separate
 * entry, even inside merged nodes.
 */
private fun SemanticsNode.texts(): List<String> =
    (config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()) + children.flatMap { it.texts() }

package com.norlerel.digits.digits3x

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the stand-in server and the program, prints what the first
 * screen shows and saves a picture of it to target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    @Test
    fun start() {
        val server = ProgramStart.server()
        println("Stand-in server: ${server.url}")
        val activity = ProgramStart.launch().get()
        // The first screen settles once MainFragment's routing (checked off the main thread) is done.
        ProgramStart.idleUntil(3_000) { false }
        val root: View = activity.window.decorView
        println("First screen (${activity.javaClass.simpleName}):")
        ProgramStart.texts(root).forEach { println("  $it") }
        val picture = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        val file = File(System.getProperty("start.picture", "target/start-screen.png"))
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
        server.stop()
    }
}

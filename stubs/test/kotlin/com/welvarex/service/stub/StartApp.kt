// The start (README): plays the host's part. It starts the stub server, points the app at it,
// launches the manifest's launcher activity under Robolectric, prints the screen's visible texts
// and leaves a PNG of it in target/start.png.
package com.welvarex.service.stub

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = AppHost.startServer()
        try {
            val activity = AppHost.launch()
            println("Screen: ${activity.javaClass.simpleName}")
            AppHost.visibleTexts(activity).forEach { println("  $it") }
            AppHost.screenshot(activity, File("target/start.png"))
            println("Picture: target/start.png")
        } finally {
            server.stop()
        }
    }
}

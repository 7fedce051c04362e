package vallelio.app.cone

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start (mvn test -Dtest=Start): HomeActivity with the stand-in server, saved to target/home.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start : AppTest() {
    @Test
    fun start() {
        val home = home().get()
        val page = { skits(home).childFragmentManager.fragments.firstOrNull()?.view }
        waitUntil { page()?.findViewById<android.widget.ImageView>(R.id.cover)?.drawable is android.graphics.drawable.BitmapDrawable }
        val screen = home.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

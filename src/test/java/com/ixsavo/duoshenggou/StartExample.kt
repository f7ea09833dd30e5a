package com.ixsavo.duoshenggou

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start example (README): runs the app in Robolectric, its host here, from the manifest's
 * launcher against the backend stand-in, lets the app's own delays run on the main looper and
 * prints the texts on each screen it reaches; the last screen is also written to
 * app/target/start-screen.png where Robolectric's native graphics runs on this machine.
 * Not part of the test run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample : AppTestSupport() {

    private fun texts(view: View): List<String> = when {
        // A hidden view (INVISIBLE or GONE) hides its whole subtree, and views whose trimmed text
        // is empty are dropped, so only what a user could read gets printed.
        view.visibility != View.VISIBLE -> listOf()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> listOf()
    }

    private fun show(screen: String, view: View) = println("== $screen ==\n" + texts(view).joinToString("\n") { "  $it" })

    @Test
    fun start() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() makes the example fail unless the manifest declares exactly one launcher
        // activity in this package. The explicit component pins the intent to that activity.
        launcher.component = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo.let {
            android.content.ComponentName(it.packageName, it.name)
        }
        val splash = follow(launcher)
        show(splash.javaClass.simpleName, splash.window.decorView)
        waitFor("the agreement dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val agreement = ShadowDialog.getLatestDialog()
        show("隐私政策对话框", agreement.window!!.decorView)

        println("-> 同意")
        click(agreement.findViewById(R.id.rtv_ok))
        val main: Activity = follow(nextStarted())
        waitFor("the home feed") { (main.findViewById<RecyclerView>(R.id.rv_goods_list).adapter?.itemCount ?: 0) > 0 }
        // A non-zero adapter count only means the data arrived. Waiting for child views as well
        // means the rows have been laid out, so their texts are printed too.
        waitFor("its rows") { main.findViewById<RecyclerView>(R.id.rv_goods_list).childCount > 0 }
        show(main.javaClass.simpleName, main.window.decorView)

        try {
            val root = main.window.decorView
            // createBitmap throws when the decor view has zero width or height, and that lands in
            // the catch below like a missing native graphics library does.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The path is relative to the working directory, which the message below takes to be
            // app/.
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screen written to app/target/start-screen.png")
        } catch (e: Throwable) {
            println("no screen picture here: $e")
        }
    }
}

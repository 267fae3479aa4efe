// Plays the Android host's part for the start and the tests (the host here is Robolectric): it
// launches activities as the system would, runs the main looper until the stub server's replies have
// arrived, and reads or draws what the screen shows.
package com.welvarex.service.stub

import android.app.Activity
import android.app.IntentService
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.WeakHashMap
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import retrofit2.Retrofit

object AppHost {
    init {
        // On the device's VM (Dalvik) Retrofit hands its replies to the main looper; it tells by
        // java.vm.name when its platform is first built.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Retrofit.Builder()
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** Starts the stub server and points the app's setting at it. */
    fun startServer(): StubServer {
        val server = StubServer().start()
        System.setProperty("service.api.url", server.baseUrl)
        return server
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        return start(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    /** Starts the activity that the intent names and brings it to the front. */
    fun start(intent: Intent): Activity {
        // Every device has an ANDROID_ID; Robolectric's starts without one.
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers[controller.get()] = controller
        return controller.get()
    }

    private val controllers = WeakHashMap<Activity, ActivityController<out Activity>>()

    /** Brings a covered activity back to the front, as when the one above it closes. */
    fun returnTo(activity: Activity) {
        controllers[activity]!!.pause().stop().restart().start().resume()
    }

    /** Starts the activity that the given one asked for last. */
    fun follow(activity: Activity): Activity {
        val intent = shadowOf(activity).nextStartedActivity ?: throw AssertionError("no activity was started")
        return start(intent)
    }

    /** Runs the main looper until the condition holds, while the server's replies arrive. */
    fun idleUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(20)
        }
    }

    /**
     * Gives the device a last known location and, where address is not null, its address; offline,
     * its geocoder answers neither way.
     */
    fun placeDevice(latitude: Double, longitude: Double, address: String?, online: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        val location = Location(LocationManager.GPS_PROVIDER)
        location.latitude = latitude
        location.longitude = longitude
        location.time = System.currentTimeMillis()
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
        ShadowDeviceGeocoder.offline = !online
        ShadowDeviceGeocoder.addresses = if (address == null) emptyList() else listOf(Address(Locale.US).apply {
            setAddressLine(0, address)
            this.latitude = latitude
            this.longitude = longitude
        })
    }

    /** Delivers a push message with the given data, as the push service does. */
    fun deliverPush(data: Map<String, String>) {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val service = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo
        intent.setClassName(service.packageName, service.name)
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        app.startService(intent)
        runStartedServices()
    }

    /** Puts a picture in the device's gallery and returns its content URI. */
    fun addGalleryPicture(): Uri {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        val file = File(app.cacheDir, "IMG_${GalleryProvider.pictures.size + 1}.jpg")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        GalleryProvider.pictures.add(file.path)
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, GalleryProvider.pictures.size.toString())
    }

    /** Runs the services that the app started, as the system does. */
    fun runStartedServices() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val type = Class.forName(intent.component!!.className)
            if (IntentService::class.java.isAssignableFrom(type)) {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildIntentService(type as Class<IntentService>, intent).create().handleIntent().destroy()
            } else {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(type as Class<Service>, intent).create().startCommand(0, 1).destroy()
            }
        }
    }

    /** The texts that the window shows, an empty field by its hint in brackets. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView) {
                if (view.text.isNotEmpty()) texts.add(view.text.toString())
                else if (view is EditText && view.hint != null) texts.add("[${view.hint}]")
            }
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Draws the window into a PNG file. */
    fun screenshot(activity: Activity, file: File) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

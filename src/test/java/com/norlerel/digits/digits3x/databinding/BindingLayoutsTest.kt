package com.norlerel.digits.digits3x.databinding

import android.app.Application
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.norlerel.digits.digits3x.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import java.lang.reflect.Modifier
import org.xmlpull.v1.XmlPullParser
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each built *BindingImpl maps its layout: every view it binds or looks up is found, by tag or id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {

    // An activity's inflater: layouts that host a NavHostFragment add it to the activity.
    private val inflater = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().layoutInflater

    @Test
    fun everyBuiltBindingFindsItsViews() {
        var bound = 0
        for (field in R.layout::class.java.fields) {
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            val impl = runCatching { Class.forName("${javaClass.`package`!!.name}.${name}BindingImpl") }.getOrNull() ?: continue
            // A layout that hosts a fragment is inflated by its screen, whose activity the fragment needs.
            if (hostsFragment(field.getInt(null))) continue
            val root = inflater.inflate(field.getInt(null), null)
            val binding = impl.getConstructor(DataBindingComponent::class.java, View::class.java)
                .newInstance(null, root) as ViewDataBinding
            assertEquals(field.name, binding, DataBindingUtil.getBinding<ViewDataBinding>(root))
            // Bound views lose their "binding_N" tags; every public view field was found.
            // A binding with screen-size variants leaves null the views its layout doesn't have.
            val variants = listOf("Sw600dp", "Sw720dp", "W600dp", "W720dp").any {
                runCatching { Class.forName("${javaClass.`package`!!.name}.${name}Binding${it}Impl") }.isSuccess
            }
            for (f in impl.superclass.declaredFields.filter { View::class.java.isAssignableFrom(it.type) && Modifier.isPublic(it.modifiers) }) {
                val view = f.get(binding) as View?
                if (variants && view == null) continue
                assertNotNull("${field.name}.${f.name}", view)
                assertTrue("${field.name}.${f.name}", (view!!.tag as? String)?.startsWith("binding_") != true)
            }
            bound++
        }
        assertTrue(bound > 20)
    }

    private fun hostsFragment(layout: Int): Boolean {
        val parser = inflater.context.resources.getLayout(layout)
        while (parser.next() != XmlPullParser.END_DOCUMENT)
            if (parser.eventType == XmlPullParser.START_TAG &&
                (parser.name == "fragment" || parser.name.endsWith("FragmentContainerView"))) return true
        return false
    }
}

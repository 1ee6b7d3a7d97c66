package com.norlerel.digits.digits3x.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.digits3x.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Each built *BindingImpl maps its layout: every view it binds or looks up is found, by tag or id. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingLayoutsTest {

    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(ApplicationProvider.getApplicationContext(), androidx.appcompat.R.style.Theme_AppCompat))

    @Test
    fun everyBuiltBindingFindsItsViews() {
        var bound = 0
        for (field in R.layout::class.java.fields) {
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            val impl = runCatching { Class.forName("${javaClass.`package`!!.name}.${name}BindingImpl") }.getOrNull() ?: continue
            // Included layouts are bound through DataBindingUtil's mapper, which needs the module
            // mapper (com.norlerel.digits.digits3x.DataBinderMapperImpl, not yet built).
            if (impl.getDeclaredField("sIncludes").apply { isAccessible = true }.get(null) != null) continue
            val root = inflater.inflate(field.getInt(null), null)
            val binding = impl.getConstructor(DataBindingComponent::class.java, View::class.java)
                .newInstance(null, root) as ViewDataBinding
            assertEquals(field.name, binding, DataBindingUtil.getBinding<ViewDataBinding>(root))
            // Bound views lose their "binding_N" tags; every public view field was found.
            for (f in impl.superclass.declaredFields.filter { View::class.java.isAssignableFrom(it.type) }) {
                val view = f.get(binding) as View?
                assertNotNull("${field.name}.${f.name}", view)
                assertTrue("${field.name}.${f.name}", (view!!.tag as? String)?.startsWith("binding_") != true)
            }
            bound++
        }
        assertTrue(bound > 20)
    }
}

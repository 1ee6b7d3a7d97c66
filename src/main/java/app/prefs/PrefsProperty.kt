package app.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlin.Lazy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A wrapper that allows {@link SharedPreferences} to be adapted
 * into a read-write property delegate.
 *
 * When this accessor is used as a delegate, the following syntax is used:
 *
 *  var mySetting: String? by PrefsProperty(prefs, "Key", "Default Value")
 *
 *  Then,
 *
 *  println(mySetting)  // Reads the value from preferences
 *  mySetting = "Hello" // Writes the value to preferences
 */
internal class PrefsProperty(
        private val preferences: Lazy<SharedPreferences>,
        private val name: String,
        private val defaultValue: String?
): ReadWriteProperty<Any, String?> {

  /**
   * A missing key yields defaultValue; the lazy preferences open on first access.
   */
  override fun getValue(thisRef: Any, property: KProperty<*>): String? {
    return preferences.value.getString(name, defaultValue)
  }

  override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) {
    // Saved via apply(), not commit(); a null value removes the key.
    preferences.value.edit {
      putString(name, value)
    }
  }
}

/*
 * Property delegates that keep the value in an AtomicReference, so each read and each write is a
 * single atomic get or set; atomicNullable starts from null unless given a value. No
 * compare-and-set is exposed, so a read followed by a write is not atomic.
 */
package com.norlerel.digits.coresdk.utils

import java.util.concurrent.atomic.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> atomic(initialValue: T): ReadWriteProperty<Any?, T> = object :
  ReadWriteProperty<Any?, T> {
  private val t = AtomicReference(initialValue)

  override fun getValue(thisRef: Any?, property: KProperty<*>): T =
    t.get()

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    t.set(value)
  }
}

fun <T> atomicNullable(initialValue: T? = null): ReadWriteProperty<Any?, T?> =
  object :
    ReadWriteProperty<Any?, T?> {
    private val t = AtomicReference(initialValue)

    override fun getValue(thisRef: Any?, property: KProperty<*>) =
      t.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
      t.set(value)
    }
  }

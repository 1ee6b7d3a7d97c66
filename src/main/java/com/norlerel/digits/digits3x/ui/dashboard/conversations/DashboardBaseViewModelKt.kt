/*
 * Reads a JSON array from a raw resource and turns its objects into DummyData records.
 * getJsonArray reads and parses the file, and getData converts each element, calling
 * getStringArray for that element's "img" array. The JvmName annotation fixes the class name that
 * Java callers see.
 */
@file:JvmName("DashboardBaseViewModelKt")

package com.norlerel.digits.digits3x.ui.dashboard.conversations

import android.content.Context
import com.norlerel.digits.digits3x.data.DummyData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.LinkedList

@Throws(JSONException::class)
fun getStringArray(jsonArray: JSONArray): List<String> {
    val length = jsonArray.length()
    val stringList = LinkedList<String>()
    for (i in 0 until length) {
        // Each element goes through toString, so numbers and nested values become their JSON text.
        stringList.add(jsonArray.get(i).toString())
    }
    return stringList
}

@Throws(JSONException::class)
fun getData(jsonArray: JSONArray): ArrayList<DummyData> {
    val length = jsonArray.length()
    // The list's capacity is set to the array length, so adding elements does not grow it.
    val dataList = ArrayList<DummyData>(length)
    for (i in 0 until length) {
        // An element that is not a JSON object throws ClassCastException, and a missing or
        // mistyped field throws JSONException, which ends the whole conversion.
        val jsonObject = jsonArray.get(i) as JSONObject
        val id = jsonObject.getInt("id")
        val name = jsonObject.getString("name")
        val lastMessage = jsonObject.getString("lastMessage")
        val time = jsonObject.getString("time")
        // The flags are stored as integers: only 1 gives true, and any other number gives false.
        val isError = jsonObject.getInt("isError") == 1
        val isNew = jsonObject.getInt("isNew") == 1
        // toByte keeps only the low 8 bits, so for example a type of 300 becomes 44.
        val type = jsonObject.getInt("type").toByte()
        val imgJsonArray = jsonObject.getJSONArray("img")
        val imgStringList = getStringArray(imgJsonArray)
        dataList.add(DummyData(id, name, lastMessage, time, isError, isNew, type, imgStringList))
    }
    return dataList
}

// Read the objects from JSON file stored in the res/raw folder
@Throws(IOException::class, JSONException::class)
fun getJsonArray(context: Context, resourceId: Int): JSONArray {
    // use closes the stream even when reading or parsing throws.
    return context.resources.openRawResource(resourceId).use { inputStream ->
        // Read data from file to buffer
        val buffer = inputStream.readBytes()

        // Bytes to string
        val textJsonData = String(buffer, Charset.forName("UTF-8"))

        // Convert dummy data(string data) to list objects data
        JSONArray(textJsonData)
    }
}

/*
 * Checks how a device-config XML document becomes a parsed model and then the stored entity, using
 * one template in which only the version changes. parseDeviceConfig takes the XML and the version
 * already stored. buildDeviceConfigEntity flattens the parsed model into a single row. The
 * repository test stores that row and then the timer rows, linked by the id the insert returns. A
 * version that is not newer than the stored one is expected to leave the parsed sections null, and
 * XML that cannot be read is expected to give null altogether.
 */
package com.norlerel.digits.coresdk.deviceConfig

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.DeviceConfigRepository
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigUtil
import com.norlerel.digits.coresdk.deviceConfig.parser.DeviceConfigXmlParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceConfigParsingTest {

    /**
     * The template holds entries the parser is expected to drop (the unknown tag inside
     * refreshTimer and the OTHER key in DMSConfig), so the assertions show that only recognised
     * tags are kept.
     */
    private fun config(version: String) = """<?xml version="1.0" encoding="UTF-8"?>
        <deviceConfig>
          <configInfo><version>$version</version><configRefreshTime>86400</configRefreshTime></configInfo>
          <phone2>
            <logout>true</logout>
            <app_store_links><iOS>ios-link</iOS><Android>android-link</Android></app_store_links>
            <emergency_calls><code>911</code><code>112</code></emergency_calls>
            <feedback><feedback_Enabled>false</feedback_Enabled><url uri="https://feedback.example"/></feedback>
            <bulk_delete_limit>50</bulk_delete_limit>
            <refreshTimer><CD_REFRESH_HRS>24</CD_REFRESH_HRS><unknown>1</unknown></refreshTimer>
            <GET_REG_TIMER>30</GET_REG_TIMER>
          </phone2>
          <RCSConfig>
            <wap-provisioningdoc version="1.0">
              <characteristic type="APPLICATION">
                <parm name="max_file_size" value="10485760"/>
                <parm name="UP_max_file_size" value="big"/>
                <supported_legacy_file_types><fileType>image/jpeg</fileType><fileType>video/mp4</fileType></supported_legacy_file_types>
              </characteristic>
            </wap-provisioningdoc>
          </RCSConfig>
          <DMSConfig><DMS_API_IAM>iam-url</DMS_API_IAM><OTHER>x</OTHER></DMSConfig>
          <Send_Logs><Enable>true</Enable><Encrypt_Key>k1</Encrypt_Key></Send_Logs>
        </deviceConfig>"""

    @Test
    fun newerConfigIsParsedIntoTheStoredEntity() {
        // The stored "2.0" is older than "2.1", so the whole document is parsed; the !! fails the
        // test if the parser returns null.
        val parsed = DeviceConfigXmlParser.parseDeviceConfig(config("2.1"), "2.0")!!
        val entity = DeviceConfigUtil.buildDeviceConfigEntity(parsed)!!

        assertEquals("2.1", entity.version)
        // Booleans are stored as 1 or 0: logout true becomes 1 here, and feedback_Enabled false
        // becomes 0 below.
        assertEquals(1, entity.logout)
        // Of the two store links, only the Android one is kept.
        assertEquals("android-link", entity.appStoreLinks)
        // Repeated child tags are joined with commas, in document order.
        assertEquals("911,112", entity.emergencyCalls)
        assertEquals(0, entity.feedbackEnable)
        // The feedback URL is taken from the uri attribute of the empty url element, not from
        // element text.
        assertEquals("https://feedback.example", entity.feedbackUrl)
        assertEquals(50, entity.bulkDeleteLimit)
        // maxFileSize is read as a number, while the UP_ value "big" on the next line is kept as
        // text, so a non-numeric value there does not fail the parse.
        assertEquals(10485760, entity.maxFileSize)
        assertEquals("big", entity.upMaxFileSize)
        assertEquals("image/jpeg,video/mp4", entity.supportedLegacyFileTypes)
        assertEquals(1, entity.sendLogsEnable)
        assertEquals("k1", entity.sendLogsEncryptionKey)

        // Timers from configInfo, refreshTimer and phone2 end up in one list, named by their tag.
        val timers = parsed.timerRetryList!!.associate { it.timerType to it.time }
        // The unknown tag inside refreshTimer is missing from the map, so only recognised timer
        // tags become timer entries.
        assertEquals(mapOf("configRefreshTime" to "86400", "CD_REFRESH_HRS" to "24", "GET_REG_TIMER" to "30"), timers)
        // Only the configRefreshTime entry is checked for a lastRefreshTime stamp.
        assertNotNull(parsed.timerRetryList!!.first { it.timerType == "configRefreshTime" }.lastRefreshTime)
        // Of the two DMSConfig children, only DMS_API_IAM is kept as a key/value item.
        assertEquals(listOf("DMS_API_IAM" to "iam-url"), parsed.dmsConfig!!.dmsItemList!!.map { it.dmsKey to it.dmsValue })
    }

    @Test
    fun storedCapabilityRefreshHoursAreReadAsHours() = runBlocking {
        val repository = DeviceConfigRepository(DataBaseProvider.getInstance(ApplicationProvider.getApplicationContext()))
        val parsed = DeviceConfigXmlParser.parseDeviceConfig(config("2.1"), "2.0")!!
        // The row id returned by the insert becomes each timer's deviceConfigId, so the timers
        // must be inserted after the config row.
        val configId = repository.insertInDeviceConfig(DeviceConfigUtil.buildDeviceConfigEntity(parsed)!!).toInt()
        parsed.timerRetryList!!.forEach { repository.insertInTimerRetry(it.apply { deviceConfigId = configId }) }
        // CD_REFRESH_HRS "24" comes back in milliseconds: 24 × 3600 × 1000 = 86,400,000.
        assertEquals(24 * 3600 * 1000L, repository.getCDRefreshTimer())
    }

    @Test
    fun sameOrOlderVersionIsNotParsed() {
        // "2.00" is equal to "2.0" as a number, "1.9" is older, and "abc" cannot be read as a
        // number, so none of them counts as newer. The parser still returns an object, but its
        // sections are empty.
        for (version in listOf("2.0", "2.00", "1.9", "abc")) {
            val parsed = DeviceConfigXmlParser.parseDeviceConfig(config(version), "2.0")!!
            assertNull(version, parsed.configInfo)
            assertNull(version, parsed.phone2)
            // With no configInfo, the entity builder returns null, so there is nothing to store.
            assertNull(version, DeviceConfigUtil.buildDeviceConfigEntity(parsed))
        }
        // Without a stored version any numeric one is taken.
        assertEquals("1.0", DeviceConfigXmlParser.parseDeviceConfig(config("1.0"), null)!!.configInfo!!.version)
    }

    @Test
    fun unreadableXmlGivesNoConfig() {
        // Text that is not XML makes the parser return null instead of throwing.
        assertNull(DeviceConfigXmlParser.parseDeviceConfig("not xml", null))
        // A closing tag that does not match its opening tag also gives null, even without a stored
        // version.
        assertNull(DeviceConfigXmlParser.parseDeviceConfig("<deviceConfig><configInfo><version>3</configInfo></deviceConfig>", null))
    }
}

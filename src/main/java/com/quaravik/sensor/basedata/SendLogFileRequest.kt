/*
 * Holds a device id and a policy number and turns them into a JSON string, a temp file containing
 * that JSON, or a map. All three use the same key names.
 */
package com.quaravik.sensor.basedata

import com.google.gson.Gson
import java.io.File

data class SendLogFileRequest(val DeviceId: Int, val PolicyNumber : String)
{
    fun writeJsonToTempFile(fileName: String, suffix: String): File
    {
        val jsonGson = Gson().toJson(this)

        val tempFile = File.createTempFile(fileName, suffix)
        tempFile.writeText(jsonGson)

        return tempFile
    }

    fun getPayloadJson() : String
    {
        return Gson().toJson(this)
    }

    fun getPayloadHashMap() : HashMap<String, Any>
    {
        val map = hashMapOf<String, Any>("DeviceId" to DeviceId,
            "PolicyNumber" to PolicyNumber)

        return map
    }
}

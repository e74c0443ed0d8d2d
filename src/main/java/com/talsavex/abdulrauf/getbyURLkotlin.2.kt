package com.talsavex.abdulrauf

import android.util.Log

import java.io.BufferedInputStream
import java.net.HttpURLConnection
import java.net.URL

class getbyURLkotlin {


    companion object {
        fun uploadFireBaseKey(url:String): String? {
            val mUrl: URL = URL(url)
            var strResponce:String?= ""
            val urlConnection = mUrl.openConnection() as HttpURLConnection
            try {
                val `in` = BufferedInputStream(urlConnection.getInputStream())
                strResponce =  readStream(`in`)
                // the query carries the credentials, so it is left out of the log
                Log.e("url",mUrl.toString().substringBefore('?'))
                Log.e("responce",strResponce)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                urlConnection.disconnect()
            }
            return strResponce
        }
    }



}

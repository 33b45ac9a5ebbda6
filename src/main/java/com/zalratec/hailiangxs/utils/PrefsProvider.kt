/*
 * Wraps Android SharedPreferences behind four separately named preference files, each opened once
 * when PrefsProvider is first used. It exposes typed getters and setters, and every setter writes
 * synchronously through commit. Each Prefs builds one SharedPreferences and one Editor at
 * construction. Each setter reuses that editor and returns the same Prefs, so calls can be
 * chained. Objects are stored with Java serialization and Base64-encoded into a string value, and
 * getObject reverses that path; reads that find nothing fall back to a default or to null.
 */
package com.zalratec.hailiangxs.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.zalratec.hailiangxs.XsApp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StreamCorruptedException

/**
 * Each Prefs is its own preferences file, so one key in prefs and altPrefs holds two values.
 * XsApp must already be set up when this object is first touched.
 */
object PrefsProvider {

    /**
     * All four are created eagerly during object initialization, each calling XsApp.getInstance in
     * its Prefs constructor.
     */
    @JvmField
    val prefs: Prefs  ="pzzs_prefs".let { Prefs(it)  }
    @JvmField
    val altPrefs: Prefs       ="pzzs_prefs2".let  { Prefs(it) }
    @JvmField
    val mainCache: Prefs      ="pzzs_main_cache".let  { Prefs(it) }
    @JvmField
    val pushCache: Prefs      ="pzzs_push_cache".let  { Prefs(it) }

    //This class provides easy access to SharedPreferences.
    class Prefs( spName: String) {

        //The application.
        val app: XsApp =XsApp.getInstance()

        //The SharedPreferences object, used to get values.
        val prefs: SharedPreferences =app.getSharedPreferences(spName, Context.MODE_PRIVATE)

        //The SharedPreferences editor, used to commit changes.
        val editor: SharedPreferences.Editor =prefs.edit()

        //Deletes a value.
        fun remove(key: String): Prefs {
            editor.remove(key)
            // commit blocks until the change is written; its boolean result is dropped, so the
            // caller gets this Prefs whether or not the write succeeded.
            editor.commit()

             return this
        }

        fun clear(): Prefs {
            // Removes only this file's keys; the other Prefs files keep their values.
            editor.clear()
            editor.commit()

             return this
        }

        fun setInt(key: String, value: Int): Prefs {
            editor.putInt(key, value)
            editor.commit()

             return this
        }

        fun readInt( key: String ): Int {
            // A missing key reads as 0, so a stored 0 and an absent key look the same; use
            // contains to tell them apart.
            return prefs.getInt(key, 0)
        }

        fun getInt(key: String, defaultVal: Int): Int {
            return prefs.getInt(key, defaultVal)
        }

        fun getFloat(key: String, defaultVal: Float): Float {
            return prefs.getFloat(key, defaultVal)
        }

        fun getFloat(key: String): Float {
            return prefs.getFloat(key, 0F)
        }

         fun setFloat(key: String, value: Float): Prefs {
            editor.putFloat(key, value)
            editor.commit()

             return this
        }

        fun getLong(key: String, defaultVal: Long): Long {
            return prefs.getLong(key, defaultVal)
        }

        fun setLong(key: String, value: Long): Prefs {
            editor.putLong(key, value)
            editor.commit()

            return this
        }

        fun readLong(key: String): Long {
            return prefs.getLong(key, 0L)
        }

        fun getString(key: String, defaultVal: String): String {
            // The !! holds because defaultVal is non-null; a key stored under another type makes
            // getString throw ClassCastException instead.
            return prefs.getString(key, defaultVal)!!
        }

        fun readString(key: String): String {
            return prefs.getString(key, "")!!
        }

        fun setString(key: String, value: String): Prefs {
            editor.putString(key, value)
            editor.commit()

             return this
        }

        fun getBoolean(key: String, defaultVal: Boolean): Boolean {
            return prefs.getBoolean(key, defaultVal)
        }

        fun getBooleanOrFalse(key: String): Boolean {
            return prefs.getBoolean(key, false)
        }

        fun setBoolean(key: String, value: Boolean): Prefs {
            editor.putBoolean(key, value)
            editor.commit()

             return this
        }

        // Reads a Base64-encoded serialized object; returns null when missing or unreadable.
        @Suppress("UNCHECKED_CAST")
        fun <T> getObject(key: String, objectType: Class<T>): T? {
            // Checking contains first lets a missing key return null without touching Base64 or
            // the object streams.
            return if(prefs.contains(key)){
                val encoded = prefs.getString(key, null)

                // A stored string that is not valid Base64 makes decode throw
                // IllegalArgumentException, which none of the catches below handle.
                val byteArray = Base64.decode(encoded, Base64.DEFAULT)

                val bais = ByteArrayInputStream(byteArray)

                var ois: ObjectInputStream? = null

                try {
                    ois = ObjectInputStream(bais)
                    val memberObject = ois.readObject()
                    // The cast is unchecked under erasure, so an object of another class passes
                    // here and fails only where the caller uses it as T.
                    memberObject as T
                } catch (e: StreamCorruptedException) {
                    e.printStackTrace()
                    null
                } catch (e: IOException) {
                    e.printStackTrace()
                    null
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                    null
                } finally {
                    // ois is still null if its constructor threw while reading the stream header,
                    // hence the null check before closing.
                    try {
                        bais.close()
                        if (ois != null)
                            ois.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

            } else {
                null
            }
        }


        // Stores a serializable object as a Base64-encoded string.
        fun putObject(key: String, value: Any) {
            val baos = ByteArrayOutputStream()
            var oos: ObjectOutputStream? = null
            try {
                oos = ObjectOutputStream(baos)
                // A value that is not Serializable throws NotSerializableException, an
                // IOException, so it is caught below and nothing is stored.
                oos.writeObject(value)

                val encodedBytes = Base64.encode(baos.toByteArray(), Base64.DEFAULT)

                // Base64 output is plain ASCII, so converting it with the platform charset does
                // not change the text.
                val encoded = String(encodedBytes)

                editor.putString(key, encoded)
                editor.commit()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    baos.close()
                    oos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }


        fun getAll(): Map<String, *> {
            // Stored objects appear here as their Base64 strings, not as decoded objects.
            return prefs.all
        }

         fun contains(key: String): Boolean {
            return prefs.contains(key)
        }
    }
}

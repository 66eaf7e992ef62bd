/*
 * Parcelable request models for the assistant's search types. Dictionary, Pronunciation and
 * Translation carry the searched text plus a user id, and Gson serialises them with the snake_case
 * keys shown; Placeholder carries no data. Each subclass's writeToParcel writes its fields in a
 * fixed order, and its Parcel constructor reads them back in that same order, so adding or
 * reordering a field means changing both sides together. Dictionary and Pronunciation also nest
 * the Gson models for their lookup replies: a response wraps an ApiResponse and a Data object
 * whose detail holds the result.
 */
package app.assistant.data

import android.os.Parcel
import android.os.Parcelable
import app.common.model.ApiResponse
import com.google.gson.annotations.SerializedName

/**
 * Because the class is sealed, a when over SearchItem can cover Placeholder, Dictionary,
 * Pronunciation and Translation without an else branch.
 */
sealed class SearchItem : Parcelable {
    class Placeholder : SearchItem() {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writes 1 as a presence flag. createFromParcel turns any nonzero flag into the shared
            // EMPTY instance, so a parceled Placeholder comes back as that one object rather than
            // as a new one.
            dest.writeInt(1)
        }

        companion object CREATOR : Parcelable.Creator<Placeholder> {
            val EMPTY = Placeholder()
            override fun createFromParcel(dest: Parcel): Placeholder? {
                val isEmpty = dest.readInt()
                // A zero flag yields null, but writeToParcel only ever writes 1.
                return if (isEmpty != 0) EMPTY else null
            }

            override fun newArray(size: Int): Array<Placeholder?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Dictionary(
        @SerializedName("word")
        var word: String? = null,
        @SerializedName("user_id")
        var userId: Int = 0
    ) : SearchItem() {
        /**
         * Reads word and then userId, the same order writeToParcel uses; a null word round-trips
         * as null because writeString and readString both handle null.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt())

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(word)
                writeInt(userId)
            }
        }

        /**
         * Here responseList maps to a single Data object, whereas Level.Response maps the same key
         * to a list, so the reply shapes differ between endpoints.
         */
        data class DictionaryResponse(
            @SerializedName("attributes")
            var attributes: ApiResponse? = null,
            @SerializedName("responseList")
            var data: Data? = null
        )

        data class Data(
            @SerializedName("DefinitionDtls")
            var detail: DictionaryDetail? = null
        )

        data class DictionaryDetail(
            @SerializedName("origin")
            var origin: String? = null,
            @SerializedName("word")
            var word: String? = null,
            @SerializedName("meaning")
            var meanings: List<Meaning>? = null
        )

        /**
         * A word can have several meanings, and each groups its definitions under one part of
         * speech.
         */
        data class Meaning(
            @SerializedName("definitions")
            var definitions: List<Definition>? = null,
            @SerializedName("partsofspeech")
            var partsOfSpeech: String? = null
        )

        data class Definition(
            @SerializedName("definition")
            var definition: String? = null,
            @SerializedName("example")
            var example: String? = null
        )

        companion object CREATOR : Parcelable.Creator<Dictionary> {
            override fun createFromParcel(parcel: Parcel): Dictionary {
                return Dictionary(parcel)
            }

            override fun newArray(size: Int): Array<Dictionary?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Pronunciation(
        @SerializedName("word")
        var word: String? = null,
        @SerializedName("user_id")
        var userId: Int = 0
    ) : SearchItem() {
        /**
         * Uses the same layout as Dictionary, word then userId, so both types produce identical
         * parcels and the CREATOR used decides which type comes back.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt())

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(word)
                writeInt(userId)
            }
        }

        data class PronunciationResponse(
            @SerializedName("attributes")
            var attributes: ApiResponse? = null,
            @SerializedName("responseList")
            var data: Data? = null
        )

        data class Data(
            @SerializedName("PronunciationDtls")
            var detail: PronunciationDetail? = null
        )

        /**
         * The reply repeats userId and word next to audio_path, so a result can be checked against
         * the Pronunciation request that asked for it.
         */
        data class PronunciationDetail(
            @SerializedName("user_id")
            var userId: Int = 0,
            @SerializedName("audio_path")
            var filePath: String? = null,
            @SerializedName("word")
            var word: String? = null
        )

        companion object CREATOR : Parcelable.Creator<Pronunciation> {
            override fun createFromParcel(parcel: Parcel): Pronunciation {
                return Pronunciation(parcel)
            }

            override fun newArray(size: Int): Array<Pronunciation?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Translation(
        @SerializedName("source_text")
        var sourceText: String? = null,
        @SerializedName("user_id")
        var userId: Int = 0,
        @SerializedName("source_lang")
        var sourceLang: String? = null,
        @SerializedName("target_lang")
        var targetLang: String? = null
    ) : SearchItem() {
        /**
         * The read order must match writeToParcel: sourceText, userId, sourceLang, targetLang. For
         * example, ("hello", 7, "en", "fr") is written as string, int, string, string and read
         * back in that same sequence.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(sourceText)
                writeInt(userId)
                writeString(sourceLang)
                writeString(targetLang)
            }
        }

        /**
         * Parcelable types need a static CREATOR, and naming the companion object CREATOR supplies
         * it for each subclass.
         */
        companion object CREATOR : Parcelable.Creator<Translation> {
            override fun createFromParcel(parcel: Parcel): Translation {
                return Translation(parcel)
            }

            override fun newArray(size: Int): Array<Translation?> {
                return arrayOfNulls(size)
            }
        }
    }
}

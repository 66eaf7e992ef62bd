/*
 * Retrofit service with two suspending POST calls, each sending its request object as the JSON
 * body and returning a typed response.
 */
package app.assistant.data

import retrofit2.http.Body
import retrofit2.http.POST

interface ActivityService {

    @POST("langapp/TranslationAndMeaning/getPronunciation")
    suspend fun getPronunciation(@Body pronunciation: SearchItem.Pronunciation): SearchItem.Pronunciation.PronunciationResponse

    @POST("langapp/TranslationAndMeaning/findMeanings")
    suspend fun findMeanings(@Body dictionary: SearchItem.Dictionary): SearchItem.Dictionary.DictionaryResponse

}

package app.assistant.data

import z.o0.a
import z.o0.m

internal interface ActivityService {

    /**
     * Both calls are suspend and post the request object as the body.
     */
    @m("langapp/TranslationAndMeaning/getPronunciation")
    suspend fun getPronunciation(@a pronunciation: SearchItem.Pronunciation): SearchItem.Pronunciation.PronunciationResponse

    /**
     * Returns the dictionary response for the posted query.
     */
    @m("langapp/TranslationAndMeaning/findMeanings")
    suspend fun findMeanings(@a dictionary: SearchItem.Dictionary): SearchItem.Dictionary.DictionaryResponse

}

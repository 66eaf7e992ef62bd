/*
 * Answers each AssistantSource lookup by passing the item to ActivityService and returning the
 * detail inside the response data, throwing NullPointerException when data or detail is null.
 */
package app.assistant.data

class AssistantRepository(private val featureService: ActivityService) : AssistantSource {

    override suspend fun findPronunciation(pronunciation: SearchItem.Pronunciation)
            : SearchItem.Pronunciation.PronunciationDetail {

        return featureService.getPronunciation(pronunciation).data!!.detail!!
    }

    override suspend fun searchDictionary(dictionary: SearchItem.Dictionary)
            : SearchItem.Dictionary.DictionaryDetail {

        return featureService.findMeanings(dictionary).data!!.detail!!
    }
}

/*
 * Declares two suspending lookups, each turning a pronunciation or dictionary search item into its
 * matching detail type.
 */
package app.assistant.data

interface AssistantSource {
    suspend fun findPronunciation(pronunciation: SearchItem.Pronunciation)
            : SearchItem.Pronunciation.PronunciationDetail

    suspend fun searchDictionary(dictionary: SearchItem.Dictionary)
            : SearchItem.Dictionary.DictionaryDetail
}

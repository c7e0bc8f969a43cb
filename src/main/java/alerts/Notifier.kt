package alerts

import android.content.Context
import android.os.Bundle
import android.speech.tts.TextToSpeech

/** Reads messages aloud with the device's text-to-speech engine; show takes speak's arguments. */
class Notifier(context: Context) {
    private val tts = TextToSpeech(context) { }

    fun show(text: String, queueMode: Int, params: Bundle?, utteranceId: String?) =
        tts.speak(text, queueMode, params, utteranceId)

    companion object {
        const val FLAGS = TextToSpeech.QUEUE_ADD
    }
}

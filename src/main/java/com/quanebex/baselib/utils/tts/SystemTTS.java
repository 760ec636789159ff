/*
 * Creates one TextToSpeech engine for the whole process, bound to the application context so no
 * Activity is kept alive, and picks its language once the engine reports it is ready. getInstance
 * uses double-checked locking on a volatile field, so concurrent first calls still create one
 * engine.
 */
package com.quanebex.baselib.utils.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** The app's one Android TextToSpeech engine, set to Chinese once it is ready. */
public final class SystemTTS implements TextToSpeech.OnInitListener {

    @SuppressLint("StaticFieldLeak")
    private static volatile SystemTTS sInstance;

    private final TextToSpeech tts;

    private SystemTTS(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static SystemTTS getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SystemTTS.class) {
                if (sInstance == null) {
                    sInstance = new SystemTTS(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onInit(int status) {
        // When the engine fails to start, its language is left as it was.
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        int result = tts.setLanguage(Locale.CHINA);
        // Chinese is tried first; when its data is missing or the language is unsupported, the
        // device locale is used.
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            tts.setLanguage(Locale.getDefault());
        }
    }
}

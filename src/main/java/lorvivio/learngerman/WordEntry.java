/*
 * Holds one dictionary entry and is Serializable. The constructor trims word, meaning and
 * pronunciation when they are non-empty, so surrounding spaces never reach the equality checks
 * that compare them. Null and empty values are kept as passed.
 */
package lorvivio.learngerman;

import java.io.Serializable;

public class WordEntry implements Serializable {

    private String word;
    private String meaning;
    private String pronunciation;
    private String audioName;
    private String note;

    public WordEntry(String word, String meaning, String pronunciation, String audioName, String note) {

        this.word = word;
        if (word != null && !word.isEmpty()) {
            this.word = word.trim();
        }
        this.meaning = meaning;
        if (meaning != null && !meaning.isEmpty()) {
            this.meaning = meaning.trim();
        }
        this.pronunciation = pronunciation;
        if (pronunciation != null && !pronunciation.isEmpty()) {
            this.pronunciation = pronunciation.trim();
        }
        // audioName is not trimmed, so it must match the raw resource name exactly to be found.
        this.audioName = audioName;
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getWord() {
        return word;
    }
}

/*
 * Holds one quiz prompt and its choices, where the right answer is the choice flagged true;
 * getCorrectChoice returns the first flagged choice, or null when none is flagged, and the audio
 * flag marks the prompt as a raw audio resource name.
 */
package lorvivio.learngerman;

import java.util.ArrayList;

class Question {

    String word;
    ArrayList<StringFlag> choices;
    boolean audio;

    public Question(String word, ArrayList<StringFlag> choices) {
        this.word = word;
        this.choices = choices;
        audio = false;
    }

    public ArrayList<StringFlag> getChoices() {

        return choices;
    }

    public StringFlag getCorrectChoice() {

        for (StringFlag choice : this.choices) {

            if (choice.flag) return choice;
        }
        return null;
    }

    public String getWord() {
        return this.word;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }
}

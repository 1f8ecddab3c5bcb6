/*
 * Builds quiz questions from a list of word entries. Each builder puts the right answer first,
 * adds the distractors and shuffles, so the answer's position is random. generateQuestions asks in
 * both directions, word to meaning and meaning to word, with two or three choices. The two audio
 * methods use an entry's audio resource name as the prompt and skip entries without a packaged raw
 * sound. Every method shuffles the caller's list in place and returns at most 15 questions in
 * random order.
 */
package lorvivio.learngerman;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

class QuestionGenerator {

    private static Question buildThreeChoiceQuestion(String question, String rightChoice, String wrongChoice1, String wrongChoice2) {

        ArrayList<StringFlag> choices = new ArrayList<>();
        choices.add(new StringFlag(rightChoice, true));
        choices.add(new StringFlag(wrongChoice1, false));
        choices.add(new StringFlag(wrongChoice2, false));
        // Shuffling moves each flag together with its text, so getCorrectChoice still finds the
        // answer.
        Collections.shuffle(choices);
        return new Question(question, choices);
    }

    private static Question buildTwoChoiceQuestion(String question, String rightChoice, String wrongChoice) {

        ArrayList<StringFlag> choices = new ArrayList<>();
        choices.add(new StringFlag(rightChoice, true));
        choices.add(new StringFlag(wrongChoice, false));
        Collections.shuffle(choices);
        return new Question(question, choices);
    }

    // Each word yields a word->meaning and a meaning->word question; at most 15 are returned.
    public static ArrayList<Question> generateQuestions(ArrayList<WordEntry> wordEntries, int numberOfChoices) {

        ArrayList<Question> questions = new ArrayList<>();
        Collections.shuffle(wordEntries);
        Question wordAndOneMeaning, meaningAndOneWord;
        for (WordEntry dictionaryWord : wordEntries) {
            // A fresh Random is made for each entry. Draws are uniform over list indices, so a
            // text repeated across entries is more likely to be drawn.
            Random r = new Random();
            // Distractors are redrawn until their text differs from the answer, so entries sharing
            // a meaning count as one. The loops only end if enough distinct values exist.
            String wMeaning1 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
            while (dictionaryWord.getMeaning().equals(wMeaning1)) {
                wMeaning1 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
            }
            // Only 2 and 3 produce questions: any other count adds neither the word question here
            // nor the meaning question below, so the result is empty.
            if (numberOfChoices == 3) {
                String wMeaning2 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
                while (dictionaryWord.getMeaning().equals(wMeaning2) || wMeaning1.equals(wMeaning2)) {
                    wMeaning2 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
                }
                wordAndOneMeaning = buildThreeChoiceQuestion(dictionaryWord.getWord(), dictionaryWord.getMeaning(), wMeaning1, wMeaning2);
                questions.add(wordAndOneMeaning);
            } else if (numberOfChoices == 2) {
                wordAndOneMeaning = buildTwoChoiceQuestion(dictionaryWord.getWord(), dictionaryWord.getMeaning(), wMeaning1);
                questions.add(wordAndOneMeaning);
            }

            r = new Random();
            String mWord1 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
            while (dictionaryWord.getWord().equals(mWord1)) {
                mWord1 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
            }

            if (numberOfChoices == 3) {
                String mWord2 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
                while (dictionaryWord.getWord().equals(mWord2) || mWord1.equals(mWord2)) {
                    mWord2 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
                }
                // In the reverse question the meaning is shown and the word is the answer, with
                // word distractors drawn the same way as the meanings above.
                meaningAndOneWord = buildThreeChoiceQuestion(dictionaryWord.getMeaning(), dictionaryWord.getWord(), mWord1, mWord2);
            } else {
                if (numberOfChoices != 2) {
                    continue;
                }
                meaningAndOneWord = buildTwoChoiceQuestion(dictionaryWord.getMeaning(), dictionaryWord.getWord(), mWord1);
            }
            questions.add(meaningAndOneWord);
        }
        Collections.shuffle(questions);
        // Example: 10 entries with 3 choices give 20 questions; after the shuffle the first 15 are
        // copied into a new list, so the result does not depend on the sublist view.
        if (questions.size() > 15) return new ArrayList<>(questions.subList(0, 15));
        else return questions;
    }

    public static ArrayList<Question> generateWordAudioQuestions(Context context, ArrayList<WordEntry> wordEntries) {

        ArrayList<Question> questions = new ArrayList<>();
        Collections.shuffle(wordEntries);
        for (WordEntry dictionaryWord : wordEntries) {

            // getIdentifier returns 0 when no raw resource has that name, so entries whose named
            // sound is not packaged are skipped like those without a name.
            if (dictionaryWord.getAudioName() == null || dictionaryWord.getAudioName().isEmpty() || context.getResources().getIdentifier(dictionaryWord.getAudioName(), "raw", context.getPackageName()) == 0)
                continue;
            Random r = new Random();
            // Distractors come from the whole list, including entries that were skipped for
            // lacking audio.
            String wrongWord1 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
            while (dictionaryWord.getWord().equals(wrongWord1)) {
                wrongWord1 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
            }
            String wrongWord2 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
            while (dictionaryWord.getWord().equals(wrongWord2) || wrongWord1.equals(wrongWord2)) {
                wrongWord2 = wordEntries.get(r.nextInt(wordEntries.size())).getWord();
            }
            // The prompt is the audio resource name rather than display text, and setAudio(true)
            // marks it as such.
            Question audioAndOneWord = buildThreeChoiceQuestion(dictionaryWord.getAudioName(), dictionaryWord.getWord(), wrongWord1, wrongWord2);
            audioAndOneWord.setAudio(true);
            questions.add(audioAndOneWord);
        }
        Collections.shuffle(questions);
        // With 15 or fewer playable entries, every one of them yields a question; the cap only
        // trims larger sets.
        if (questions.size() > 15) return new ArrayList<>(questions.subList(0, 15));
        else return questions;
    }

    /**
     * Works like generateWordAudioQuestions, but the answer and distractors are meanings.
     */
    public static ArrayList<Question> generateMeaningAudioQuestions(Context context, ArrayList<WordEntry> wordEntries) {

        ArrayList<Question> questions = new ArrayList<>();
        Collections.shuffle(wordEntries);
        for (WordEntry dictionaryWord : wordEntries) {

            if (dictionaryWord.getAudioName() == null || dictionaryWord.getAudioName().isEmpty() || context.getResources().getIdentifier(dictionaryWord.getAudioName(), "raw", context.getPackageName()) == 0)
                continue;
            Random r = new Random();
            // Distinctness is checked on meaning text, so two entries that share a meaning never
            // both appear among one question's choices.
            String wMeaning1 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
            while (dictionaryWord.getMeaning().equals(wMeaning1)) {
                wMeaning1 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
            }
            String wMeaning2 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
            while (dictionaryWord.getMeaning().equals(wMeaning2) || wMeaning1.equals(wMeaning2)) {
                wMeaning2 = wordEntries.get(r.nextInt(wordEntries.size())).getMeaning();
            }
            Question audioAndOneMeaning = buildThreeChoiceQuestion(dictionaryWord.getAudioName(), dictionaryWord.getMeaning(), wMeaning1, wMeaning2);
            audioAndOneMeaning.setAudio(true);
            questions.add(audioAndOneMeaning);
        }
        Collections.shuffle(questions);
        if (questions.size() > 15) return new ArrayList<>(questions.subList(0, 15));
        else return questions;
    }
}

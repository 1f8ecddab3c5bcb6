/*
 * Checks the invariants that QuestionGenerator's games rely on: question counts, exactly one
 * correct choice per question, choices drawn from the given list, and audio questions only for
 * entries that have a sound. words(n) builds entries labelled "w" + i and "m" + i, so dropping the
 * first letter of any choice gives the index of its entry. assertOneCorrect checks the number of
 * choices and the single correct flag for every question.
 */
package lorvivio.learngerman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** The rules the games' questions rest on. */
public class QuestionGeneratorTest extends AppTestCase {

    static ArrayList<WordEntry> words(int count) {
        ArrayList<WordEntry> words = new ArrayList<>();
        String[] audio = {"tr_elma", "tr_armut", "tr_muz", "tr_portakal", "tr_cilek", "tr_uzum", "tr_su", "tr_cay", "tr_kahve", "tr_sut"};
        // The first eight entries get a sound name; from index 8 on they get "none", so words(10)
        // has eight entries with sound.
        for (int i = 0; i < count; i++) words.add(new WordEntry("w" + i, "m" + i, "", i < 8 ? audio[i] : "none", "c"));
        return words;
    }

    static void assertOneCorrect(ArrayList<Question> questions, int choices) {
        for (Question question : questions) {
            assertEquals(choices, question.getChoices().size());
            int correct = 0;
            // A choice's flag marks it as correct, and exactly one may be set.
            for (StringFlag choice : question.getChoices()) if (choice.isFlag()) correct++;
            assertEquals(1, correct);
        }
    }

    @Test
    public void meaningQuestionsAskBothWaysWithOneCorrectChoiceUpToFifteen() {
        ArrayList<Question> three = QuestionGenerator.generateQuestions(words(5), 3);
        // Five words asked in both directions give 5 × 2 = 10 questions.
        assertEquals(10, three.size());
        assertOneCorrect(three, 3);
        for (Question q : three) {
            String right = q.getCorrectChoice().getLabel();
            // The correct label is the partner of the asked label: w3 expects m3 and m3 expects
            // w3, so swapping the letter one way or the other covers both directions.
            assertTrue(q.getWord().replace('w', 'm').equals(right) || q.getWord().replace('m', 'w').equals(right));
        }
        assertOneCorrect(QuestionGenerator.generateQuestions(words(5), 2), 2);
        // Ten words would give 20 questions, but the count stops at 15.
        assertEquals(15, QuestionGenerator.generateQuestions(words(10), 2).size());
    }

    /** Each question of a three-entry list offers all three entries, the last one included. */
    @Test
    public void threeEntriesAreEnoughForThreeChoices() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // drawn on a thread of its own, so that a draw which can never end fails instead of hanging
        FutureTask<List<ArrayList<Question>>> draw = new FutureTask<>(() -> List.of(QuestionGenerator.generateQuestions(words(3), 3),
                QuestionGenerator.generateMeaningAudioQuestions(context, words(3)), QuestionGenerator.generateWordAudioQuestions(context, words(3))));
        Thread thread = new Thread(draw);
        // A daemon thread does not keep the JVM running if the draw never ends.
        thread.setDaemon(true);
        thread.start();
        // get throws TimeoutException after 10 seconds, which fails the test.
        List<ArrayList<Question>> lists = draw.get(10, TimeUnit.SECONDS);
        // Three entries asked both ways give 6 questions.
        assertEquals(6, lists.get(0).size());
        for (ArrayList<Question> questions : lists) {
            assertOneCorrect(questions, 3);
            for (Question q : questions) {
                Set<String> offered = new HashSet<>();
                // substring(1) strips the w or m, so each question must offer the indices 0, 1 and
                // 2, that is, every entry.
                for (StringFlag choice : q.getChoices()) offered.add(choice.getLabel().substring(1));
                assertEquals(Set.of("0", "1", "2"), offered);
            }
        }
    }

    @Test
    public void audioQuestionsOnlyForWordsWithASound() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Question> meanings = QuestionGenerator.generateMeaningAudioQuestions(context, words(10));
        // Only the eight entries with sound give audio questions.
        assertEquals(8, meanings.size());
        assertOneCorrect(meanings, 3);
        // The question word is the entry's sound name, and the correct choice is its meaning.
        for (Question q : meanings) assertTrue(q.getWord().startsWith("tr_") && q.getCorrectChoice().getLabel().startsWith("m"));
        ArrayList<Question> spelled = QuestionGenerator.generateWordAudioQuestions(context, words(10));
        assertEquals(8, spelled.size());
        // For spelled audio questions the correct choice is the word itself.
        for (Question q : spelled) assertTrue(q.getCorrectChoice().getLabel().startsWith("w"));
    }
}

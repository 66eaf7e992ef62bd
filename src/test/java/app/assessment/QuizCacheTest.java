/*
 * QuizCache is a singleton shared by all tests, so setUp clears it first. Each test builds
 * questions with answer ids, puts attempts against them, and checks computeScore or scoreAttempts
 * against the expected Result and each question's flag.
 */
package app.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.assessment3.Assessment;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;

/** The engine's scoring: right, wrong and missed answers, the percentage, and the matching types' pairwise score. */
public class QuizCacheTest {

    /**
     * Options differ only in id. Instances made separately with the same id count as the same
     * answer in these tests.
     */
    private static Assessment.Question.Option option(String id) {
        return new Assessment.Question.Option(id, "1", "option " + id, null, null, null, null, null, null);
    }

    /**
     * A null answerId gives a question with no answers. Otherwise the question gets one Answer
     * whose third argument is the right option id, and its options are always a and b.
     */
    private static Assessment.Question question(String id, String answerId) {
        return new Assessment.Question(
                answerId == null ? Collections.emptyList()
                        : Collections.singletonList(new Assessment.Question.Answer(id, "", answerId, "")),
                "MCQ", "MCQ", id, "question " + id, 0, "", "", Arrays.asList(option("a"), option("b")), null);
    }

    @Before
    public void setUp() {
        QuizCache.INSTANCE.clearAll();
    }

    @Test
    public void attemptsAreRightWrongOrMissedAndRightOnesFlagged() {
        Assessment.Question right = question("1", "a");
        Assessment.Question wrong = question("2", "a");
        Assessment.Question missed = question("3", "b");
        Assessment.Question noAnswer = question("4", null);
        // Four cases: question 1 is answered right, 2 is answered wrong, 3 is never attempted, and
        // 4 is attempted but has no answer.
        QuizCache.INSTANCE.setQuestions(Arrays.asList(right, wrong, missed, noAnswer));
        QuizCache.INSTANCE.putAttempt(right, option("a"));
        QuizCache.INSTANCE.putAttempt(wrong, option("b"));
        QuizCache.INSTANCE.putAttempt(noAnswer, option("a"));

        Assessment.Result result = QuizCache.INSTANCE.computeScore();

        // Read as Result(right, wrong, missed, total): 1 right; 2 wrong, which are questions 2 and
        // 4, so an attempt on a question with no answer counts as wrong; 1 missed, question 3; 4
        // in all. 1 of 4 gives 25.
        assertEquals(new Assessment.Result(1, 2, 1, 4), result);
        assertEquals(25, result.getPercentage());
        assertTrue(right.isFlagged());
        assertFalse(wrong.isFlagged());
        // a question counts by its id and text: a copy from the server finds the same attempt
        assertEquals("a", QuizCache.INSTANCE.getAttempt(question("1", "a")).getId());
    }

    @Test
    public void percentageIsRounded() {
        // Rounded to the nearest whole number: 7 of 9 is 77.8, giving 78, and 1 of 3 is 33.3,
        // giving 33.
        assertEquals(78, new Assessment.Result(7, 2, 0, 9).getPercentage());
        assertEquals(33, new Assessment.Result(1, 2, 0, 3).getPercentage());
    }

    @Test
    public void matchedPairsScoreByPosition() {
        Assessment.Question first = question("1", "a");
        Assessment.Question second = question("2", "b");

        // Attempts pair with questions by index. a against question 1's answer a is right, and a
        // against question 2's answer b is wrong.
        Assessment.Result result = QuizCache.INSTANCE.scoreAttempts(Arrays.asList(first, second), Arrays.asList(option("a"), option("a")));

        assertEquals(new Assessment.Result(1, 1, 0, 2), result);
        assertTrue(first.isFlagged());
    }

    @Test
    public void newQuestionsClearTheEarlierAttempts() {
        Assessment.Question first = question("1", "a");
        QuizCache.INSTANCE.setQuestions(Collections.singletonList(first));
        QuizCache.INSTANCE.putAttempt(first, option("a"));
        // A translation keyed by question id, to show that setQuestions empties the translations
        // as well.
        QuizCache.INSTANCE.getTranslations().put("1", "x");

        QuizCache.INSTANCE.setQuestions(Collections.singletonList(question("2", "b")));

        // The earlier attempt is gone, so the new question counts as missed: 0 right, 0 wrong, 1
        // missed, 1 in all.
        assertEquals(new Assessment.Result(0, 0, 1, 1), QuizCache.INSTANCE.computeScore());
        assertTrue(QuizCache.INSTANCE.getTranslations().isEmpty());
    }
}

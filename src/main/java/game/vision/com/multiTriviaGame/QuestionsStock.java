package game.vision.com.multiTriviaGame;

import java.util.ArrayList;

/**
 * The ready questions, loaded by LoginActivity. Every instance hands out the same list, so the
 * games read what the login screen filled.
 */
public class QuestionsStock {
    private static final ArrayList<TriviaQuestion> triviaQuestions = new ArrayList<>();

    public ArrayList<TriviaQuestion> getTriviaQuestion() {
        return triviaQuestions;
    }
}

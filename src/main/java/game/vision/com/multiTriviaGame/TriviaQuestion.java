/*
 * Holds one trivia question: its id, text, four answers, a solution number and a topic, plus the
 * share of responses each answer received. The constructor keeps the text fields as given and
 * turns four raw answer counts into whole percentages of their total. Only getters follow, so
 * nothing can change after construction.
 */
package game.vision.com.multiTriviaGame;

public class TriviaQuestion {

    private String id;
    private String question;
    private String answer1;
    private String answer2;
    private String answer3;
    private String answer4;
    private String topic;
    private long solution;
    private long percentAnswer1, percentAnswer2, percentAnswer3, percentAnswer4;

    public TriviaQuestion(String id,
                          String question,
                          String answer1,
                          String answer2,
                          String answer3,
                          String answer4,
                          long solution,
                          long percentAnswer1,
                          long percentAnswer2,
                          long percentAnswer3,
                          long percentAnswer4,
                          String topic){
        this.id = id;
        this.question = question;
        this.answer1 = answer1;
        this.answer2 = answer2;
        this.answer3 = answer3;
        this.answer4 = answer4;
        this.solution = solution;
        this.topic = topic;

        // When all four counts are zero, every percentage is set to 0 instead of dividing by zero.
        long totalPercent = (percentAnswer1 + percentAnswer2 + percentAnswer3 + percentAnswer4);
        if (totalPercent == 0){
            this.percentAnswer1 = 0;
            this.percentAnswer2 = 0;
            this.percentAnswer3 = 0;
            this.percentAnswer4 = 0;
        }
        else{
            // Each share is truncated, so the four values can add up to less than 100, e.g. counts
            // 1, 1, 1, 0 give 33, 33, 33, 0 (99 in all).
            this.percentAnswer1 = (int) (((double)percentAnswer1/totalPercent)*100);
            this.percentAnswer2 = (int) (((double)percentAnswer2/totalPercent)*100);
            this.percentAnswer3 = (int) (((double)percentAnswer3/totalPercent)*100);
            this.percentAnswer4 = (int) (((double)percentAnswer4/totalPercent)*100);
        }


    }

    public String getId() {
        return id;
    }
    /**
     * These return the converted percentages, not the raw counts passed in.
     */
    public long getPercentAnswer1() {return percentAnswer1;}
    public long getPercentAnswer2() {return percentAnswer2;}
    public long getPercentAnswer3() {return percentAnswer3;}
    public long getPercentAnswer4() {return percentAnswer4;}
    public String getQuestion() {
        return question;
    }
    public String getAnswer1() {
        return answer1;
    }
    public String getAnswer2() {
        return answer2;
    }
    public String getAnswer3() {
        return answer3;
    }
    public String getAnswer4() {
        return answer4;
    }
    /**
     * Returned exactly as passed in; this class does not check its range.
     */
    public long getSolution() {
        return solution;
    }
    public String getTopic() {
        return topic;
    }
}

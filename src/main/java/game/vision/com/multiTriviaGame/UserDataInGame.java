/*
 * Snapshot of one player during a match: nickname, trophies, points, time, the answer pressed and
 * the question number. It has a no-argument constructor and a getter and setter for each of the
 * six fields, the same bean shape UserData uses for database mapping. Unlike UserData, points is
 * an int here, and trophies stays a primitive long in both the getter and the setter.
 */
package game.vision.com.multiTriviaGame;

public class UserDataInGame {

    private String nickname;
    private long trophies;
    private int points;
    private int time;
    private int playerPress;
    private int numOfQuestion;


    public UserDataInGame(){}

    public UserDataInGame(String nickname, long trophies, int points, int time, int playerPress,int numOfQuestion) {
        this.nickname = nickname;
        this.trophies = trophies;
        this.points = points;
        this.time = time;
        this.playerPress = playerPress;
        this.numOfQuestion = numOfQuestion;
    }

    public String getNickname() {
        return nickname;
    }

    public long getTrophies() {
        return trophies;
    }

    public int getPoints() {
        return points;
    }

    public int getTime() {
        return time;
    }

    public int getPlayerPress() {
        return playerPress;
    }

    public int getNumOfQuestion() {
        return numOfQuestion;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTrophies(long trophies) {
        this.trophies = trophies;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setPlayerPress(int playerPress) {
        this.playerPress = playerPress;
    }

    public void setNumOfQuestion(int numOfQuestion) {
        this.numOfQuestion = numOfQuestion;
    }
}

/*
 * Player profile stored at users/<uid> in the Firebase database and read back with
 * getValue(UserData.class). The no-argument constructor and the getter and setter pairs let the
 * database mapper build it and write it out. StartActivity copies its fields to and from shared
 * preferences.
 */
package game.vision.com.multiTriviaGame;

public class UserData {
    private String id;
    private String name;
    private long trophies;
    private long points;
    private int diamonds;

    public UserData(){}

    public UserData(String id, String name, long trophies, long points, int diamonds){
        this.id = id;
        this.name = name;
        this.trophies = trophies;
        this.points = points;
        this.diamonds = diamonds;
    }

    public void setId(String id) { this.id = id; }

    public void setName(String name) {
        this.name = name;
    }

    public void setTrophies(long trophies) { this.trophies = trophies; }

    public void setPoints(long points) { this.points = points; }

    public void setDiamonds(int diamonds) { this.diamonds = diamonds; }

    public String getId() { return id; }

    public String getName() {
        return name;
    }


    /**
     * Trophies and points are stored as long but returned boxed as Long; callers that pass them to
     * putLong unbox them.
     */
    public Long getTrophies() { return trophies; }


    public Long getPoints() { return points; }

    public int getDiamonds() { return diamonds; }

    @Override
    public String toString() {
        // The text leaves out id.
        return "UserData{" +
                "name='" + name + '\'' +
                ", trophies=" + trophies +
                ", points=" + points +
                ", diamonds=" + diamonds +
                '}';
    }
}

/*
 * Mutable per-task statistics. The name is fixed at construction, elapsed, bonus and score
 * accumulate through add methods, and start time, end time and rank are overwritten by setters.
 */
package app.state;

public class TaskStats {


    private int rank;
    private int level = 0;
    private int slot = 0;
    private long startTime = 0L;
    private long elapsed = 0L;
    private long endTime = 0L;
    private long bonus = 0L;
    private int score = 0;
    private final String name;
    /**
     * Every value except rank is set here; rank stays 0 until setRank is called.
     */
    public TaskStats(String taskName, final int  taskLevel, final int taskSlot, final long  taskStartTime,
                     final long  taskElapsed,
                     final long  taskEndTime,
                     final long taskBonus,
                     final int  taskScore) {

        this.name = taskName;
        this.level = taskLevel;
        slot = taskSlot;
        startTime = taskStartTime;
        elapsed = taskElapsed;
        endTime = taskEndTime;
        bonus = taskBonus;
        score = taskScore;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    /**
     * Accumulates rather than replaces: starting from 100, addElapsed(50) leaves 150. A negative
     * argument subtracts, and long overflow wraps silently.
     */
    public void addElapsed(long elapsed) {
        this.elapsed += elapsed;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void addBonus(long  bonus) {
        this.bonus += bonus;
    }
    public int getScore() {
        return score;
    }
    /**
     * Same accumulation on an int, so adding past Integer.MAX_VALUE wraps to a negative score.
     */
    public void addScore(int score) {
        this.score += score;
    }
    public void setRank(int rank) {
        this.rank = rank;
    }
}

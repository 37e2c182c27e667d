/*
 * Immutable row of the records table as built by UserDatabase.queryRecords. id is the table's _id,
 * which saveRecord uses to update the row.
 */
package app.quiz.core.db.entity;

/**
 * The best result saved for a mode and category: value right answers in time milliseconds.
 */
public final class QuizRecord {

    public final int id;
    public final int mode;
    public final int category;
    public final int value;
    public final int time;

    public QuizRecord(int id, int mode, int category, int value, int time) {
        this.id = id;
        this.mode = mode;
        this.category = category;
        this.value = value;
        this.time = time;
    }
}

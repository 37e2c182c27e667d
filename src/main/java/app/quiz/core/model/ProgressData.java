/*
 * Carries one category's progress from the content database and the record store, and reduces its
 * pages or its single record to ProgressCounts for modes 0, 2 and 4.
 */
package app.quiz.core.model;

import app.quiz.core.db.entity.QuizRecord;

import java.util.Collections;
import java.util.List;

/**
 * A category's progress: its title and question total from the content database, its saved
 * records (pages, one for each mode) and the record shown on a progress page.
 */
public final class ProgressData {

    /** modeId for progress that covers every mode. */
    public static final int ALL_MODES = -1;

    public int categoryId;
    public int modeId = ALL_MODES;
    public String title;
    public int total;
    public List<QuizRecord> pages;
    public QuizRecord record;

    public ProgressData(int categoryId, String title, int total) {
        this.categoryId = categoryId;
        this.title = title;
        this.total = total;
    }

    public void setRecord(QuizRecord record) {
        this.record = record;
    }

    /**
     * The counts from the pages, or from the record when no pages are attached; a mode without
     * either counts 0.
     */
    public ProgressCounts getCounts() {
        int[] values = new int[5];
        List<QuizRecord> records = pages;
        // A non-null pages list wins even when it is empty, so an empty list yields all zeros even
        // if a record is set.
        if (records == null && record != null) {
            records = Collections.singletonList(record);
        }
        if (records != null) {
            for (QuizRecord page : records) {
                // Modes outside 0 to 4 are skipped, a later page of the same mode overwrites an
                // earlier one, and modes 1 and 3 are stored but not passed on.
                if (page.mode >= 0 && page.mode < values.length) {
                    values[page.mode] = page.value;
                }
            }
        }
        return new ProgressCounts(total, values[0], values[2], values[4]);
    }
}

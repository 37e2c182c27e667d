/*
 * Runs one quiz round in one of the modes numbered 0 to 4. In INIT, a background loader builds a
 * queue of question ids in pendingIds. The activity then pops ids from the front of that queue and
 * shows each question. The answer callbacks sort ids into correct, wrong and skipped lists. When
 * the queue runs dry, finishRound starts the FINISH_ROUND stage, which writes results to the user
 * database and opens an end screen. INIT's post-execute must run first, because it creates the
 * result lists and answerCache before the first showQuestion. The loading and exiting flags, set
 * as soon as a saving loader is built, block repeated exits and further questions.
 */
package com.cyravel.quiz.game.activity;

import android.content.ActivityNotFoundException;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import app.common.log.crash.CrashReporter;
import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.game.AnswerParser;
import app.quiz.core.game.Quest;
import app.quiz.core.game.screen.BaseGameActivity;
import app.quiz.core.game.screen.DiscardProgressAction;
import app.quiz.core.game.screen.DismissProgressAction;
import app.quiz.core.game.screen.LoadErrorRunnable;
import app.quiz.core.game.screen.NextQuestionRunnable;
import app.quiz.core.game.screen.SaveProgressAction;
import app.quiz.core.game.screen.TimerTickRunnable;
import app.quiz.core.record.ProgressRecord;
import app.quiz.core.record.ProgressRules;
import app.quiz.core.util.CounterFormat;
import app.quiz.core.util.DialogUtils;
import app.quiz.core.util.GameTimer;
import app.quiz.core.util.StringUtils;

import com.squareup.picasso.Picasso;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.end.ErrorEndActivity;
import com.cyravel.quiz.game.activity.end.GameEndActivity;
import com.cyravel.quiz.game.activity.end.TrainEndActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class GameActivity extends BaseGameActivity {

    /**
     * Tag passed to every CrashReporter.reportError call in this class.
     */
    public static final String LOG_TAG = GameActivity.class.getName();
    /**
     * One-second tick timer, started only in mode 1, replaced by startTimer and cancelled in
     * onPause.
     */
    public Timer refreshTimer;
    /**
     * User database opened during INIT only for modes 2 and 3, so saveSessionResults depends on
     * mode 2 having set it; it is closed in onDestroy.
     */
    public UserDatabase dbHelper;
    /**
     * Question source, created by INIT or lazily by nextQuestion, and closed in onDestroy.
     */
    public ContentDatabase contentDatabase;
    /**
     * Created in INIT's post-execute when questions exist; its filter, cache and history lists are
     * emptied in onDestroy.
     */
    public AnswerParser answerCache;
    /**
     * Queue of question ids; nextQuestion removes from index 0, so questions appear in load order.
     */
    public List<Integer> pendingIds;
    /**
     * Stays null until INIT finds questions; the callbacks check for null, so answers given before
     * that are dropped.
     */
    public List<Integer> skippedIds;
    public List<Integer> correctIds;
    public List<Integer> errorIds;
    /**
     * Set by the constructor of any non-INIT LoadTask and not cleared anywhere in this class, so
     * startLoader ignores later finishing or save-and-exit requests.
     */
    public boolean loading;
    /**
     * Milliseconds from GameTimer.startTime to the end of the round, set by finishRound or
     * saveRoundData.
     */
    public long elapsedTime;
    public DataLoadTask loadTask;
    /**
     * Set by handleExit and by non-INIT loaders; it stops showQuestion and makes later exit
     * requests return true at once.
     */
    public boolean exiting;

    /**
     * Runs on the loader's worker thread for SAVE_AND_EXIT. It stops the clock, writes errors and
     * mode-2 results through a database opened just for this call, and closes that database in
     * finally even when a write fails. Database errors are reported, not thrown.
     */
    public static void saveRoundData(GameActivity activity) {
        UserDatabase database = null;

        // The chained assignment records the end time in GameTimer and stores the difference in
        // both GameTimer.elapsed and the field; a start of 10000 and an end of 70000 give 60000
        // ms.
        activity.elapsedTime = GameTimer.elapsed = (GameTimer.endTime = System.currentTimeMillis()) - GameTimer.startTime;

        try {
            database = new UserDatabase(activity.getApplicationContext());
            activity.saveErrors(database);
            activity.saveTrainingResults(database);
        } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
            CrashReporter.reportError(activity, LOG_TAG, R.string.firebase_database, e);
        } finally {
            if (database != null) {
                try {
                    database.close();
                } catch (NullPointerException | SQLiteException e) {
                    CrashReporter.reportError(activity, LOG_TAG, R.string.firebase_database, e);
                }
            }
        }
    }

    @Override
    public boolean handleExit() {
        boolean handled = false;

        // A second back press, or one during saving, returns true without opening another dialog.
        if (exiting) return true;

        exiting = true;

        // Modes 2 and 3 ask whether to keep progress; each of the three dialog actions receives
        // this activity.
        if (mode == 2 || mode == 3) {

            try {
                DialogUtils.showConfirmDialog(this, R.string.title_save_progress,  0, R.string.action_save, R.string.action_no_thanks,
                        new SaveProgressAction(this),
                          new DiscardProgressAction(this),
                          new DismissProgressAction(this)
                );
            } catch (NullPointerException e) {
                e.printStackTrace();
                CrashReporter.logException("", e);
                // If the dialog cannot be shown, progress is saved and the screen closes without
                // asking.
                startLoader(LoadTask.SAVE_AND_EXIT);
            }

            handled = true;
        } else {
            // Other modes leave at once with nothing saved, while exiting stays true.
            return finishActivity();
        }

        return handled;
    }

    @Override
    public void onWrongAnswer(int id) {
        if (errorIds != null) {
            errorIds.add(id);
            Bundle bundle = new Bundle();
            bundle.putString("item_name", "quest_error_" + id);
            analytics.logEvent(bundle);
        }
    }

    @Override
    public void onSkippedAnswer(int id) {
        // Skipped ids are not deduplicated by finishRound.
        if (skippedIds != null) {
            skippedIds.add(id);
        }
    }

    @Override
    public void onCorrectAnswer(int id) {
        if (correctIds != null) {
            correctIds.add(id);
        }
    }

    @Override
    public void scheduleNextQuestion(Button view) {
        super.scheduleNextQuestion(view);

        // A Handler made without a Looper binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the UI thread.
        Handler handler = new Handler();
        NextQuestionRunnable nextQuestionTask = new NextQuestionRunnable(this);

        // Mode 1 always waits 200 ms. Otherwise the transition picks the delay, and transition 0,
        // 4 or any value outside the table keeps 1500 ms.
        int delay = 1500;
        if (mode == 1) {
            delay = 200;
        } else if (transition != 0) {
            switch(transition){
                case 1:
                    delay = 100;
                    break;
                case 2:
                    delay = 500;
                    break;
                case 3:
                    delay = 1000;
                    break;
                case 5:
                    delay = 2000;
                    break;
                case 6:
                    delay = 3000;
                    break;
                case 7:
                    delay = 4000;
                    break;
            }
        }
        // For example, transition 3 outside mode 1 waits 1000 ms before NextQuestionRunnable runs.
        handler.postDelayed(nextQuestionTask, delay);
    }

    /**
     * Closes the screen with the back animation; if that throws, the base class's handleExit
     * supplies the result.
     */
    public final boolean finishActivity() {
        boolean handled = false;
        try {
            finish();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            handled = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.logException(null, e);
            handled = super.handleExit();
        }
        return handled;
    }

    /**
     * A null helper is ignored, and errors on close are reported rather than thrown.
     */
    public final void closeHelper(SQLiteOpenHelper helper) {
        if (helper != null) {
            try {
                helper.close();
            } catch (NullPointerException | SQLiteException e) {
                e.printStackTrace();
                CrashReporter.reportError(this, LOG_TAG, R.string.firebase_database, e);
            }
        }
    }

    /**
     * Stops the clock and removes duplicates by passing each list through a HashSet, so [5, 7, 5]
     * becomes 5 and 7, possibly in a different order. The correct and error lists must be
     * non-null, which INIT guarantees before the first question is shown.
     */
    public void finishRound() {
        elapsedTime = GameTimer.elapsed = (GameTimer.endTime = System.currentTimeMillis()) - GameTimer.startTime;

        HashSet<Integer> uniqueIds;

        uniqueIds = new HashSet<>(correctIds);
        correctIds.clear();
        correctIds.addAll(uniqueIds);
        uniqueIds = new HashSet<>(errorIds);
        errorIds.clear();
        errorIds.addAll(uniqueIds);

        startLoader(LoadTask.FINISH_ROUND);
    }

    /**
     * Loads the question at the front of the queue and removes it from the queue even when it
     * cannot be loaded, so each id is tried only once.
     */
    public final Quest nextQuestion() {
        Quest quest = null;
        int id;
        boolean add;

        if (contentDatabase == null) {
            contentDatabase = new ContentDatabase(this);
        }

        // An empty or null queue returns null, and so does an id getQuest cannot resolve;
        // showQuestion treats the latter as a rejected question.
        if (pendingIds != null && !pendingIds.isEmpty()) {
            id = pendingIds.get(0);

            pendingIds.remove(0);

            quest = contentDatabase.getQuest(id);

            if (quest != null) {
                try {
                    if (quest.isValid()) {
                        add = false;
                        // Answers are parsed only when every non-empty answer is in the filter list
                        List<String> filter = answerCache.filter;
                        if (filter != null && !filter.isEmpty() && quest.isValid()) {
                            List<String> answers = quest.getAnswers();
                            if (answers != null && !answers.isEmpty()) {
                                add = true;
                                for (String answer : answers) {
                                    // Blank answers are skipped; with a filter of a, b and c, the
                                    // answers a, b, "" and c allow parsing, while a missing c
                                    // blocks it.
                                    if (StringUtils.hasText(answer) && !answerCache.filter.contains(answer)) {
                                        add = false;
                                    }
                                }
                            }
                        }
                        if (add) {
                            answerCache.parse(quest);
                        }
                    }
                } catch (NullPointerException e) {
                    // A failure while parsing is logged with the question id, and the question is
                    // still returned.
                    CrashReporter.logException("AbParser exception: " + quest.id, e);
                }
            }
        }

        return quest;
    }

    /**
     * Rejected or missing questions shrink total, and the method calls itself until a question is
     * shown or the queue is empty, at which point the round ends. The recursion is as deep as the
     * run of consecutive rejections.
     */
    public void showQuestion() {
        if (exiting) {
            return;
        }

        Quest quest = null;
        // Only a question taken off a non-empty queue can be rejected; an empty one ends the round.
        boolean taken = pendingIds != null && !pendingIds.isEmpty();
        try {
            quest = nextQuestion();

            if (mode == 1 && hasLimit) {
                if (quest != null) {
                    // Text of 199 characters passes; text of 200 or more, or blank text, rejects
                    // the question.
                    if (!StringUtils.hasText(quest.text) || quest.text.length() >= 200) {
                        quest = null;
                    }
                }
            }
        } catch (NullPointerException | IndexOutOfBoundsException | IllegalStateException | SQLiteException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }

        if (quest != null && quest.isValid()) {
            // The count rises before the counters and progress bar are updated, so the third shown
            // question passes 3 and total to CounterFormat.format.
            answeredCount = answeredCount + 1;
            updateCounters();
            if (mode != 1 && progressBar != null) {
                setProgressText(CounterFormat.format(answeredCount, total));
                progressBar.setProgress(answeredCount);
            }

            currentQuestion = quest;

            if (quest.isValid()) {
                // A non-empty answer list must hold at least four entries here, since indexes 1 to
                // 3 are read without a size check.
                List<String> answers = currentQuestion.getAnswers();
                if (answers != null && !answers.isEmpty()) {
                    String answer = answers.get(0);
                    if (this.answer1 != null) {
                        this.answer1.setText(answer);
                    }
                    answer = answers.get(1);
                    if (this.answer2 != null) {
                        this.answer2.setText(answer);
                    }
                    answer = answers.get(2);
                    if (this.answer3 != null) {
                        this.answer3.setText(answer);
                    }
                    answer = answers.get(3);
                    if (this.answer4 != null) {
                        this.answer4.setText(answer);
                    }
                }
            }

            questionView.setText(quest.text);

        } else {
            if (taken) {
                // Keeps the counters in step with what can be shown: a total of 20 with one
                // rejected question becomes 19.
                total = total - 1;
            }
            if (pendingIds != null && !pendingIds.isEmpty()) {
                // Counters are reset before retrying with the next id.
                resetCounters();
                showQuestion();
            } else {
                finishRound();
            }
        }

    }

    /**
     * Called from INIT in mode 2 when the learned set must restart, and sets bestCount to 0 so the
     * round starts from nothing.
     */
    public final void saveSessionResults(final List<Integer> ids) {
        this.runOnUiThread(this::hideTimer);
        // Called from the background thread, so the timer is hidden through the UI thread. The
        // given ids leave store 2 and progress for this mode and category is reset, so nothing
        // counts as learned before this round.
        dbHelper.removeIds(ids, 2);
        dbHelper.resetProgress(mode, category);
        bestCount = 0;
    }

    public final void saveErrors(UserDatabase dbHelper) {
        // Mode 3 replays store 3 itself, so only other modes add wrong answers to it; right
        // answers are removed from store 3 in every mode.
        if (mode != 3) {
            dbHelper.addIds(errorIds, 3);
        }
        dbHelper.removeIds(correctIds, 3);
    }

    public final void saveTrainingResults(UserDatabase dbHelper) {
        // Only mode 2 stores correct ids and a record with the elapsed time. Like the one INIT
        // saves, the record counts every id learned: those before this round and its right answers.
        if (mode == 2) {
            dbHelper.addIds(correctIds, 2);
            // With a bestCount of 12 and a count of 5, the saved record is 17.
            dbHelper.saveRecord(2, category, bestCount + count, elapsedTime);
        }
    }

    /**
     * A running loader is cancelled without interruption, so its doInBackground still finishes but
     * onCancelled replaces onPostExecute. Finishing and save-and-exit requests are dropped while
     * loading is true, so only the first of them runs.
     */
    public final void startLoader(final int stage) {
        if (stage == LoadTask.FINISH_ROUND || stage == LoadTask.SAVE_AND_EXIT) {
            if (loading) {
                return;
            }
        }

        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }

        // The constructor sets loading and exiting for non-INIT stages before the task executes.
        loadTask = new DataLoadTask(stage);
        loadTask.execute();
    }

    public final void startTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        // A cancelled java.util.Timer cannot schedule again, so a new Timer is made each time; the
        // first tick comes after one second, then every second.
        refreshTimer = new Timer();

        TickTask refreshTask = new TickTask();
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    @Override
    public void onBackPressed() {
        // Back presses take the same exit path as the dialog logic in handleExit.
        handleExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_game, 0);

        // The queue is loaded off the UI thread; the spinner shows until it is ready.
        startLoader(LoadTask.INIT);
    }

    @Override
    public void onDestroy() {
        // Cancels any loader, closes both databases and empties answerCache's lists so they can be
        // released.
        super.onDestroy();

        if (loadTask != null) {
            loadTask.cancel(false);
            loadTask = null;
        }

        closeHelper(contentDatabase);
        closeHelper(dbHelper);

        if (answerCache != null) {
            if (answerCache.filter != null) {
                answerCache.filter.clear();
                answerCache.filter = null;
            }
            if (answerCache.cache != null) {
                answerCache.cache.clear();
                answerCache.cache = null;
            }
            if (answerCache.history != null) {
                answerCache.history.clear();
                answerCache.history = null;
            }
            answerCache = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the ticks here and restarting them in onResume keeps mode 1's countdown from
        // running while paused.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A timerValue of 0 means time is up, so the countdown is not restarted.
            if (mode == 1 && timerValue > 0) {
                startTimer();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }
    }

    /**
     * doInBackground does each stage's database work on a worker thread; onPostExecute then
     * updates the views or opens an end screen on the UI thread.
     */
    public class DataLoadTask extends LoadTask {

        public DataLoadTask(int stage) {
            super(stage);
        }

        @Override
        public Void doInBackground(Void... params) {
            int id;

            switch (stage) {

                case LoadTask.INIT:

                    id = category;

                    try {

                        switch (GameActivity.this.mode) {
                            case 0:
                            case 1:
                                contentDatabase = new ContentDatabase(GameActivity.this);
                                // Modes 0 and 1 queue every question of the category, in the order
                                // chosen by reverse.
                                pendingIds = contentDatabase.getQuestIds(id, reverse);
                                break;
                            case 3:
                                dbHelper = new UserDatabase(GameActivity.this);
                                // Mode 3 queues the ids stored in store 3.
                                pendingIds = dbHelper.getIds(3, true);
                                contentDatabase = new ContentDatabase(GameActivity.this);
                                // Stored mode-3 ids with no matching content are dropped from the
                                // queue and deleted from store 3. This only happens when both lists
                                // are non-empty.
                                List<Integer> contentIds = contentDatabase.getQuestIds(0, false);
                                if (pendingIds != null && !pendingIds.isEmpty() && contentIds != null && !contentIds.isEmpty()) {
                                    List<Integer> ids = new ArrayList<>();

                                    for (Iterator<Integer> iterator = pendingIds.iterator(); iterator.hasNext(); ) {
                                        int storedId = iterator.next();

                                        // The check scans the list for each stored id, so its cost
                                        // grows with both list sizes.
                                        if (!contentIds.contains(storedId)) {
                                            ids.add(storedId);
                                            iterator.remove();
                                        }
                                    }

                                    if (!ids.isEmpty()) {
                                        dbHelper.removeIds(ids, 3);
                                    }
                                }
                                break;
                            case 2:
                                contentDatabase = new ContentDatabase(GameActivity.this);
                                // Mode 2 queues the category's questions not yet in store 2; with
                                // 10 questions and 3 learned, the queue holds 7 and correctCount
                                // is 3.
                                List<Integer> allIds = contentDatabase.getQuestIds(id, reverse);
                                dbHelper = new UserDatabase(GameActivity.this);
                                List<Integer> learnedIds = dbHelper.getIds(2, false);
                                if (learnedIds != null && !learnedIds.isEmpty()) {
                                    pendingIds = new ArrayList<>();
                                    for (int questId : allIds) {
                                        if (!learnedIds.contains(questId)) {
                                            pendingIds.add(questId);
                                        }
                                    }
                                } else {
                                    pendingIds = new ArrayList<>(allIds);
                                }
                                if (pendingIds != null && !pendingIds.isEmpty()) {
                                    if (allIds == null) {
                                        break;
                                    }
                                    int total = allIds.size();
                                    int correctCount = total - pendingIds.size();
                                    // If learned ids exist but no best is known, or ProgressRules
                                    // reports completion, the learned set is reset and every
                                    // question is replayed. Otherwise a new learned count is
                                    // stored as the best with time 0, so a best of 3 and a count
                                    // of 5 store 5.
                                    if (bestCount == 0 && correctCount > 0) {
                                        saveSessionResults(allIds);
                                        pendingIds = new ArrayList<>(allIds);
                                    } else if (ProgressRules.isCompleted(GameActivity.this.mode, bestCount, total)) {
                                        saveSessionResults(allIds);
                                        pendingIds = new ArrayList<>(allIds);
                                    } else if (correctCount > 0 && correctCount != bestCount) {
                                        bestCount = correctCount;
                                        dbHelper.saveRecord(2, id, correctCount, 0L);
                                    }
                                } else {
                                    // When every question is already learned, the set is reset and
                                    // the full category is replayed.
                                    saveSessionResults(allIds);
                                    pendingIds = new ArrayList<>(allIds);
                                }
                                break;
                            case 4:
                                contentDatabase = new ContentDatabase(GameActivity.this);
                                // Mode 4 queues only the questions of the chosen section.
                                pendingIds = contentDatabase.getSectionQuestIds(id, section, reverse);
                                break;
                        }

                    } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
                        CrashReporter.reportError(GameActivity.this, LOG_TAG, R.string.firebase_database, e);

                        // On a load error, the error screen is shown through the UI thread; the
                        // queue may stay null, and post-execute then shows the empty layout.
                        runOnUiThread(new LoadErrorRunnable(GameActivity.this));
                    }

                    break;

                case LoadTask.FINISH_ROUND:

                    id = category;
                    UserDatabase database = null;
                    try {
                        // The error-list writes match saveErrors but use a database opened for
                        // this stage and closed in finally.
                        database = new UserDatabase(GameActivity.this);
                        if (GameActivity.this.mode != 3) {
                            database.addIds(errorIds, 3);
                        }
                        database.removeIds(correctIds, 3);

                        switch (GameActivity.this.mode) {
                            case 0:
                            case 1:
                                ProgressRecord record = database.getRecord(id, total);
                                if (record == null) {
                                    record = new ProgressRecord(total, 0, 0, 0, 0);
                                }
                                // In modes 0 and 1, bestCount is read from the stored record
                                // before the new one is saved, so the end screen receives the
                                // previous best; a missing record counts as zeros.
                                bestCount = record.forMode(GameActivity.this.mode);
                                database.saveRecord(GameActivity.this.mode, id, count, elapsedTime);
                                break;
                            case 2:
                                saveTrainingResults(database);
                                break;
                            case 4:
                                // In mode 4, only beating the best replaces the section's entries
                                // in store 4 with the skipped ids and saves how many of the
                                // category's ids store 4 holds; otherwise 0 is saved with the
                                // time.
                                if (count > bestCount) {
                                    database.removeIds(contentDatabase.getSectionQuestIds(id, section, false), 4);
                                    database.addIds(skippedIds, 4);
                                    int savedCount = database.countIds(contentDatabase.getQuestIds(id, false));
                                    database.saveRecord(GameActivity.this.mode, id, savedCount, elapsedTime);
                                } else {
                                    database.saveRecord(GameActivity.this.mode, id, 0, elapsedTime);
                                }
                                break;
                        }
                    } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
                        CrashReporter.reportError(GameActivity.this, LOG_TAG, R.string.firebase_database, e);
                    } finally {
                        if (database != null) {
                            try {
                                database.close();
                            } catch (NullPointerException | SQLiteException e) {
                                CrashReporter.reportError(GameActivity.this, LOG_TAG, R.string.firebase_database, e);
                            }
                        }
                    }
                    break;

                case LoadTask.SAVE_AND_EXIT:

                    saveRoundData(GameActivity.this);
                    break;

            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // Hides the spinner for INIT.
            super.onLoadComplete(v);
            switch (stage) {
                case LoadTask.INIT:

                    // An empty queue shows the empty layout, and no result lists or parser are
                    // created.
                    if (pendingIds != null && !pendingIds.isEmpty()) {
                        skippedIds = new ArrayList<>();
                        correctIds = new ArrayList<>();
                        errorIds = new ArrayList<>();

                        if (answerCache == null) {
                            answerCache = new AnswerParser(GameActivity.this);
                        }

                        if (GameActivity.this.mode == 1) {
                            startTimer();
                        }

                        // The clock starts only once a queue is ready.
                        GameTimer.startTime = System.currentTimeMillis();
                        total = pendingIds.size();
                        updateCounters();
                        resetCounters();
                        if (GameActivity.this.mode != 2 && GameActivity.this.mode != 3) {
                            // The secondary progress shows the previous best, and only while it is
                            // below total.
                            if (progressBar != null && bestCount < total) {
                                progressBar.setSecondaryProgress(bestCount);
                            }
                        }

                        if (GameActivity.this.mode != 2 && GameActivity.this.mode != 3) {

                            if (backgroundView != null) {
                                if (GameActivity.this.mode == 1) {
                                    Picasso.get().load(R.drawable.back1).into(backgroundView, null);
                                } else {
                                    Picasso.get().load(R.drawable.back).into(backgroundView, null);
                                }
                            }
                        }

                        // These are the starting timer values; only mode 1 counts down, one per
                        // second in TickTask, giving 60 seconds, while modes 2 and 3 hide the
                        // timer.
                        switch (GameActivity.this.mode) {
                            case 0:
                                timerValue = 3;
                                break;
                            case 1:
                                timerValue = 60;
                                break;
                            case 2:
                            case 3:
                                timerValue = 9999;
                                break;
                            case 4:
                                timerValue = 3;
                                break;
                        }
                        updateTimer();

                        if (GameActivity.this.mode == 2 || GameActivity.this.mode == 3) {
                            hideTimer();
                        }

                        if (counterView != null && count >= 0) {
                            counterView.setText(String.valueOf(count));
                        }
                        showQuestion();
                    } else {
                        setContentLayout(R.layout.activity_empty, 0);
                    }

                    break;

                case LoadTask.SAVE_AND_EXIT:
                    finishActivity();
                    break;

                case LoadTask.FINISH_ROUND:

                    // The end screen receives the deduplicated wrong ids as an int array, or null
                    // when there are none.
                    int[] errors = null;
                    if (errorIds != null && !errorIds.isEmpty()) {
                        int size = errorIds.size();
                        errors = new int[size];
                        for (int i = 0; i < size; ++i) {
                            errors[i] = errorIds.get(i);
                        }
                    }

                    try {
                        int gameMode = GameActivity.this.mode;
                        if (gameMode == 0 || gameMode == 1) {
                            startActivity(GameEndActivity.createIntent(GameActivity.this, gameMode, category, section, count, elapsedTime, bestCount, total, errors));
                        } else if (gameMode == 2) {
                            startActivity(TrainEndActivity.createIntent(GameActivity.this, gameMode, category, errors));
                        } else if (gameMode == 3) {
                            startActivity(ErrorEndActivity.createIntent(GameActivity.this, total, count, errors));
                        } else if (gameMode == 4) {
                            startActivity(GameEndActivity.createIntent(GameActivity.this, gameMode, category, section, count, elapsedTime, bestCount, total, errors));
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CrashReporter.logException(null, e);
                    } finally {
                        // The game screen closes in finally, so it closes even when the end screen
                        // cannot start.
                        GameActivity.this.finish();
                    }
                    break;

            }
        }

    }

    /**
     * Base loader with three stages. Its constructor marks non-INIT stages as loading and exiting
     * at once, on the thread that builds it.
     */
    public abstract class LoadTask extends AsyncTask<Void, Void, Void> {
        // Loader stages: first load, saving a finished round, saving progress before leaving
        public static final int INIT = 0;
        public static final int FINISH_ROUND = 1;
        public static final int SAVE_AND_EXIT = 2;
        public int stage;

        public LoadTask(int stage) {
            this.stage = stage;
            if (stage != INIT) {
                GameActivity.this.loading = true;
                GameActivity.this.exiting = true;
            }
        }

        /**
         * Called by the subclass's onPostExecute; it hides the spinner only after INIT.
         */
        public void onLoadComplete(Void v) {
            super.onPostExecute(v);

            if (stage == INIT) {
                GameActivity.this.showLoading(false);
            }
        }

        @Override
        public void onCancelled(Void v) {
            super.onCancelled(v);
            GameActivity.this.showLoading(false);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            GameActivity.this.showLoading(false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            switch (stage) {
                case INIT:

                    GameActivity.this.showLoading(true);
                    break;
                case FINISH_ROUND:
                // While results are saved, the skip and answer buttons are disabled and the
                // loading view is shown, so no further answers are recorded.
                case SAVE_AND_EXIT:
                    if (GameActivity.this.skipView != null) {
                        GameActivity.this.skipView.setEnabled(false);
                    }

                    if (answerButtons != null && !answerButtons.isEmpty()) {
                        for (Button answer : answerButtons) {
                            if (answer != null) {
                                answer.setEnabled(false);
                            }
                        }
                    }
                    if (loadingView != null) {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Runs on the Timer's own thread. Only mode 1 decrements the value, and the view update is
     * posted to the UI thread.
     */
    public class TickTask extends TimerTask {
        @Override
        public void run() {
            if (mode == 1) {
                timerValue = timerValue - 1;
            }
            runOnUiThread(new TimerTickRunnable(GameActivity.this));
        }
    }
}

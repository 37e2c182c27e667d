/*
 * Completion callback for an in-app review request made through the Play Core ReviewManager. It
 * marks the GameEndActivity so the request is not made again. When the request succeeded and the
 * screen is still open, it launches the review flow with the returned ReviewInfo.
 */
package app.quiz.core.game.end;

import com.cyravel.quiz.game.activity.end.GameEndActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * The in-app review request answered: once granted, the review flow is shown; either way it is
 * not asked again on this screen.
 */
public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo> {

    public final GameEndActivity activity;
    public final ReviewManager reviewManager;

    public ReviewCompleteListener(GameEndActivity activity, Task<ReviewInfo> request, ReviewManager reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // Set before the success check, so a failed request also counts as asked.
        activity.isReviewRequested = true;
        // Skipped when the activity is finishing; getResult is only read on success, when it holds
        // the ReviewInfo.
        if (task.isSuccessful() && !activity.isFinishing()) {
            reviewManager.launchReviewFlow(activity, task.getResult());
        }
    }
}

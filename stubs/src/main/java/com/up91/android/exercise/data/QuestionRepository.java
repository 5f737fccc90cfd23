// Stand-in for the exercise SDK's question repository.
package com.up91.android.exercise.data;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.view.common.ExerciseSessionHelper;

import rx.Observable;

public class QuestionRepository {

    /**
     * Reloads the catalog tree with the user's answers spread over it, for the session's course (or the user's
     * current course when the session names none).
     */
    public static Observable<RefreshQuestion> refreshQuestion(int catalogId, int type, int depth) {
        int courseId = ExerciseSessionHelper.courseId != 0 ? ExerciseSessionHelper.courseId
                : AssistModule.INSTANCE.getUserState().getCourseId();
        return AppClient.INSTANCE.getApi().getAnswerSpread(courseId, catalogId, type, depth);
    }
}

package com.hy.up91.android.edu.action;

import com.nd.hy.android.hermes.frame.action.Action;
import com.up91.android.exercise.data.QuestionRepository;
import com.up91.android.exercise.service.model.RefreshQuestion;

/**
 * The catalog tree of the current course with the user's answer spread, as the exercise
 * service gives it (the arguments are handed to QuestionRepository.refreshQuestion unchanged).
 */
public class CatalogRequest implements Action<RefreshQuestion> {

    private final int first;
    private final int second;
    private final int third;

    public CatalogRequest(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public RefreshQuestion execute() throws Exception {
        return QuestionRepository.refreshQuestion(first, second, third).toBlocking().first();
    }
}

// Stand-in for the exercise SDK's API on the course server.
package com.up91.android.exercise.service.api;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.question.QuestionRequestBody;
import com.up91.android.exercise.service.model.question.SimpleQuestion;

import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import rx.Observable;

/** The signed-in user is named by the bearer token that every request carries. */
public interface ExerciseApi {

    /** The paper in the given version, as a list of at most one paper (empty when it was deleted). */
    @GET("/exercise/v1/courses/{course_id}/papers/{paper_id}")
    Observable<BaseEntry<List<Paper>>> getPapers(@Path("course_id") Integer courseId, @Path("paper_id") Integer paperId,
                                                  @Query("version") Integer version);

    /** The named questions in short form; with withSubQuestions their sub-questions too. */
    @POST("/exercise/v1/courses/{course_id}/questions/simple")
    Observable<BaseEntry<List<SimpleQuestion>>> getSimpleQuestions(@Path("course_id") int courseId,
                                                                    @Body QuestionRequestBody body,
                                                                    @Query("with_sub_questions") boolean withSubQuestions);

    /** The catalog tree below a catalog (0 = course root), depth levels deep, for one question type (0 = all). */
    @GET("/exercise/v1/courses/{course_id}/answer-spread")
    Observable<RefreshQuestion> getAnswerSpread(@Path("course_id") int courseId, @Query("catalog_id") int catalogId,
                                                @Query("type") int type, @Query("depth") int depth);

    /** Stores answers made offline; the data is the number stored. */
    @POST("/exercise/v1/answers/sync")
    BaseEntry<Integer> syncAnswers(@Body Map<String, Object> body);
}

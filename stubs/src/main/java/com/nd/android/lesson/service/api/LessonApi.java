// Stand-in for the lesson SDK's blocking API (OCR of answer sheets, upload session) on the course server.
package com.nd.android.lesson.service.api;

import com.nd.android.lesson.model.CsSession;
import com.nd.android.lesson.model.OcrSession;
import com.nd.android.lesson.model.UserPaperAnswerPicVO;
import com.nd.hy.android.hermes.assist.model.OcrPicResult;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface LessonApi {

    /** Starts recognition of the uploaded sheet pictures of one paper. */
    @POST("/v1/ocr/sessions")
    OcrSession createOcrSession(@Body UserPaperAnswerPicVO body);

    /** status 0 = still recognising, 1 = done, 2 = failed. */
    @GET("/v1/ocr/sessions/{session_id}/result")
    OcrPicResult getOcrResult(@Path("session_id") String sessionId);

    /** A session (UUID string) for the content service uploads. */
    @GET("/v1/cs/session")
    CsSession getCsSession();
}

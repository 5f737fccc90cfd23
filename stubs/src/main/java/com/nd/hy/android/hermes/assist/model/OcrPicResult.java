// Stand-in for the hermes assist library's OCR model: the recognition result of one answer-sheet photo.
package com.nd.hy.android.hermes.assist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OcrPicResult implements Serializable {
    // 0 recognising, 1 recognised, 2 failed
    public int status;
    // which answer sheet of the paper the photo shows
    public int sheetNo;
    public List<OcrQuestionResult> questions;

    public int getStatus() {
        return status;
    }

    public boolean isSameCart(OcrPicResult other) {
        return other != null && other.sheetNo == sheetNo;
    }

    public void mergeResult(OcrPicResult other) {
        Map<Integer, OcrQuestionResult> merged = genOcrQuestionResultMap();
        merged.putAll(other.genOcrQuestionResultMap());
        questions = new ArrayList<>(merged.values());
    }

    public Map<Integer, OcrQuestionResult> genOcrQuestionResultMap() {
        Map<Integer, OcrQuestionResult> map = new LinkedHashMap<>();
        if (questions != null) {
            for (OcrQuestionResult question : questions) {
                map.put(question.questionId, question);
            }
        }
        return map;
    }
}

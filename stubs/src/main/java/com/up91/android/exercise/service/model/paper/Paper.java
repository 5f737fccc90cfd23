// Stand-in for the exercise SDK's paper (an exam paper of a course, with the user's state on it).
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Paper implements Serializable {

    private int paperId;
    private int courseId;
    private String title;
    private int version;
    /** Server-relative or absolute URL of the paper's offline file; empty when it has none. */
    private String downloadUrl;
    /** 0 not started, 1 in progress, 2 handed in. */
    private int paperStatus;
    private float userScore;
    /** How many answer sheets the printed paper has. */
    private int answerSheetCn;
    /** The paper's question ids in order, comma separated, as the server sends them. */
    private String questionIdStr;
    private ArrayList<Integer> questionIds;
    private boolean donwloadCompleted;

    public int getPaperId() {
        return paperId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    public int getAnswerSheetCn() {
        return answerSheetCn;
    }

    public void setDonwloadCompleted(boolean donwloadCompleted) {
        this.donwloadCompleted = donwloadCompleted;
    }

    /** Fills the question id list from the comma-separated ids; blanks and non-numbers are skipped. */
    public void genQuestionIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (questionIdStr != null) {
            for (String part : questionIdStr.split(",")) {
                String id = part.trim();
                if (id.length() == 0) {
                    continue;
                }
                try {
                    ids.add(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        questionIds = ids;
    }

    /** The question ids, generated on first use. */
    public List<Integer> getQuestionIds() {
        if (questionIds == null) {
            genQuestionIds();
        }
        return questionIds;
    }
}

// Stand-in for the exercise SDK's page of papers, with the user's status and score per paper.
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Papers {

    private int totalCount;
    private List<Paper> items;
    private List<UserStatus> userStatus;
    private List<UserScores> userScores;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Paper> getItems() {
        return items;
    }

    public List<UserStatus> getUserStatus() {
        return userStatus;
    }

    public List<UserScores> getUserScores() {
        return userScores;
    }

    /** The user's status of one paper; a() is the paper id, b() the status (0 new, 1 in progress, 2 done). */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class UserStatus {
        private int paperId;
        private int status;

        public int a() {
            return paperId;
        }

        public int b() {
            return status;
        }
    }

    /** The user's score of one paper; a() is the paper id, b() the score. */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class UserScores {
        private int paperId;
        private float score;

        public int a() {
            return paperId;
        }

        public float b() {
            return score;
        }
    }
}

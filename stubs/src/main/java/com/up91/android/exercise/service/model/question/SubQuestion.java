// Stand-in for the exercise SDK's sub-question: its type and options, and the check of an answer read from a sheet.
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.io.Serializable;
import java.util.Locale;
import java.util.TreeSet;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class SubQuestion implements Serializable {

    /** Multiple choice: the one type whose answer may hold several options. */
    public static final int TYPE_MULTIPLE_CHOICE = 15;

    private int type;
    /** Options are the letters A, B, C ... up to this count. */
    private int optionCount;

    public int getType() {
        return type;
    }

    /**
     * True when the answer names at least one option of this question and, unless it is multiple choice, no more
     * than one. Other characters are noise that {@link #filterInalidAnswer} removes.
     */
    public boolean isValidAnswer(String answer) {
        int options = options(answer).size();
        return options > 0 && (type == TYPE_MULTIPLE_CHOICE || options == 1);
    }

    /** The answer's options only, upper case, each once, in order (e.g. "ca a" gives "AC"). */
    public String filterInalidAnswer(String answer) {
        StringBuilder result = new StringBuilder();
        for (Character option : options(answer)) {
            result.append(option.charValue());
        }
        return result.toString();
    }

    private TreeSet<Character> options(String answer) {
        TreeSet<Character> options = new TreeSet<Character>();
        if (answer == null) {
            return options;
        }
        char last = (char) ('A' + optionCount - 1);
        for (char c : answer.toUpperCase(Locale.US).toCharArray()) {
            if (c >= 'A' && c <= last) {
                options.add(c);
            }
        }
        return options;
    }
}

// Stand-in for the lesson SDK's dimension wrapper: all dimensions plus the user's chosen values, handed to the dimension screen.
package com.nd.android.lesson.model;

import com.nd.hy.android.hermes.assist.data.Dimension;
import com.nd.hy.android.hermes.assist.data.UserDimension;

import java.io.Serializable;
import java.util.List;

public class DimensionWapper implements Serializable {

    private final List<Dimension> dimensions;
    private final List<UserDimension> userDimensions;

    public DimensionWapper(List<Dimension> dimensions, List<UserDimension> userDimensions) {
        this.dimensions = dimensions;
        this.userDimensions = userDimensions;
    }

    public List<Dimension> getDimensions() {
        return dimensions;
    }

    public List<UserDimension> getUserDimensions() {
        return userDimensions;
    }
}

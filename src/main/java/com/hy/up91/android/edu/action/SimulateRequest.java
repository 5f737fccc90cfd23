/*
 * Loads the paper filter options for the user's current course, whose id comes from the shared
 * user state.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;

import java.util.ArrayList;

/**
 * The paper filter options (areas, years, paper types) of the current course's modules.
 */
public class SimulateRequest implements Action<ArrayList<Simulate>> {

    @Override
    public ArrayList<Simulate> execute() throws Exception {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        ArrayList<Simulate> simulates = AppClient.INSTANCE.getApi().getSimulates(courseId).getDataOrError();
        // A successful answer without data becomes an empty list, so callers need no null check; a
        // code other than zero has already thrown above.
        return simulates == null ? new ArrayList<Simulate>() : simulates;
    }
}

package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * One page of the signed-in user's notes in the current course. catalogFilter keeps the notes
 * under catalogId, typeFilter only the user's own notes (not the collected ones); the first
 * query of a list also brings the ids of all matching questions.
 */
public class NoteListRequest implements Action<NoteWithCat> {

    private final int catalogId;
    private final int page;
    private final int size;
    private final boolean firstQuery;
    private final boolean catalogFilter;
    private final boolean typeFilter;

    public NoteListRequest(int catalogId, int page, int size, boolean firstQuery, boolean catalogFilter,
                           boolean typeFilter) {
        this.catalogId = catalogId;
        this.page = page;
        this.size = size;
        this.firstQuery = firstQuery;
        this.catalogFilter = catalogFilter;
        this.typeFilter = typeFilter;
    }

    @Override
    public NoteWithCat execute() throws Exception {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        return AppClient.INSTANCE.getApi()
                .getNotes(courseId, catalogId, page, size, firstQuery, catalogFilter, typeFilter)
                .getDataOrError();
    }
}

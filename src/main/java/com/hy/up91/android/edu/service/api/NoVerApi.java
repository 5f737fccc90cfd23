package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.select.special.SpecialGroup;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;
import rx.Observable;

/**
 * Unversioned calls: the path is given whole (see ApiPaths) and the answer is the bare value.
 */
public interface NoVerApi {

    @GET("/{path}")
    Observable<List<SpecialGroup>> getSpecialGroups(@Path(value = "path", encode = false) String path);
}

package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.File;
import java.io.FileNotFoundException;

import retrofit.mime.TypedFile;

/**
 * Uploads a picture as the signed-in user's avatar; the result is the URL the server serves it
 * under (also stored as the profile's image URL).
 */
public class UploadAvatarAction implements Action<String> {

    private final String path;

    public UploadAvatarAction(String path) {
        this.path = path;
    }

    @Override
    public String execute() throws Exception {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("no picture at " + path);
        }
        String name = file.getName().toLowerCase();
        String mime = name.endsWith(".png") ? "image/png" : "image/jpeg";
        return AppClient.INSTANCE.getApi().uploadAvatar(new TypedFile(mime, file)).getDataOrError();
    }
}

// Stand-in for the hermes list loader: reads a Model table off the main thread, delivers on it, reloads on table changes.
package com.nd.hy.android.hermes.frame.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;

import java.util.List;

public class BasicListLoader<T extends Model> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> type;
    private final OnLoadListener<List<T>> loadListener;
    private final IUpdateListener<List<T>> updateListener;
    private String selection;
    private String[] selectionArgs;

    public BasicListLoader(Class<T> type, OnLoadListener<List<T>> listener) {
        this.type = type;
        this.loadListener = listener;
        this.updateListener = null;
    }

    public BasicListLoader(Class<T> type, IUpdateListener<List<T>> listener) {
        this.type = type;
        this.loadListener = null;
        this.updateListener = listener;
    }

    public BasicListLoader<T> setSelection(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return new TableLoader<>(AppContextHolder.getContext(), type, selection, selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (loadListener != null) {
            loadListener.onLoaded(data);
        }
        if (updateListener != null) {
            updateListener.onUpdate(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    private static final class TableLoader<T extends Model> extends AsyncTaskLoader<List<T>> {

        private final Class<T> type;
        private final String selection;
        private final String[] selectionArgs;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable observer = new Runnable() {
            @Override
            public void run() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onContentChanged();
                    }
                });
            }
        };
        private List<T> result;
        private boolean observing;

        TableLoader(Context context, Class<T> type, String selection, String[] selectionArgs) {
            super(context);
            this.type = type;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        @Override
        public List<T> loadInBackground() {
            From from = new Select().from(type);
            if (selection != null) {
                from.where(selection, (Object[]) selectionArgs);
            }
            return from.execute();
        }

        @Override
        public void deliverResult(List<T> data) {
            result = data;
            if (isStarted()) {
                super.deliverResult(data);
            }
        }

        @Override
        protected void onStartLoading() {
            if (!observing) {
                ActiveAndroid.registerObserver(type, observer);
                observing = true;
            }
            if (result != null) {
                deliverResult(result);
            }
            if (takeContentChanged() || result == null) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        protected void onReset() {
            onStopLoading();
            result = null;
            if (observing) {
                ActiveAndroid.unregisterObserver(type, observer);
                observing = false;
            }
        }
    }
}

/*
 * Fetches one page of specials and mirrors it into the local Special table inside the map step,
 * before the list reaches the subscriber. The table therefore holds what the server last sent, on
 * the thread that delivers the answer.
 */
package com.hy.up91.android.edu.service.biz;

import com.activeandroid.query.Select;
import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.Special;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Pages of specials. The rows are stored as they arrive (page 0 starts the table over), so the
 * drawer's special loader sees them.
 */
public class SpecialService {

    public Observable<List<Special>> getSpecials(final int page, int size) {
        return AppClient.getRxApi().getSpecials(page, size)
                .map(new Func1<BaseEntry<List<Special>>, List<Special>>() {
                    @Override
                    public List<Special> call(BaseEntry<List<Special>> entry) {
                        List<Special> specials = entry.getDataOrError();
                        // A null data field counts as an empty page, which on page 0 still clears
                        // the table.
                        if (specials == null) {
                            specials = new ArrayList<Special>();
                        }
                        store(page, specials);
                        return specials;
                    }
                });
    }

    /**
     * Example: stored rows have package ids 1, 2 and 3, and page 1 brings 2 and 4. Row 2 is
     * deleted, 1 and 3 stay, then 2 and 4 are saved. On page 0 every stored row is deleted before
     * the save.
     */
    private void store(int page, List<Special> specials) {
        List<Special> stored = new Select().from(Special.class).execute();
        for (Special special : stored) {
            boolean replaced = false;
            for (Special fresh : specials) {
                if (fresh.getPackageId() == special.getPackageId()) {
                    replaced = true;
                    break;
                }
            }
            if (page == 0 || replaced) {
                special.delete();
            }
        }
        for (Special special : specials) {
            special.save();
        }
    }
}

/*
 * Receives a fetched daily list with its info, or an error code (3 for an empty list).
 */
package quarania;

import cn.zenrevik.base.bean.Music;

import java.util.List;

public interface ResultCallback {
    void onSuccess(QuaraNiaInfo paramQuaraNiaInfo, List<Music> paramList);

    void onError(int paramInt);
}

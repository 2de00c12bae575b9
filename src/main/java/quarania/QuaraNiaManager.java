/*
 * Contract, extending Player, for fetching three types of daily song lists through a
 * ResultCallback, playing one with its QuaraNiaInfo, and asking whether a song or list belongs to
 * the list being played.
 */
package quarania;

import androidx.annotation.NonNull;

import app.playerapi.Player;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.util.List;

public interface QuaraNiaManager extends Player {

    void playQuaraNia(@NonNull QuaraNiaInfo info, List<Music> list, int pos);

    void fetchType0List(ResultCallback listener);

    void fetchType1List(ResultCallback listener);

    void fetchType2List(ResultCallback listener);

    boolean isQuaraNia(Music music);

    boolean isQuaraNiaPlaying();

    void setChangeListener(ChangeListener listener);

    QuaraNiaInfo getDiscoverInfo();

    boolean hasRecommendList();

    boolean isRecommendList(MusicList list);
}

package cn.zenrevik.kwmusiccar.ui.mv;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.online.OnlineVideoService;
import app.online.VideoService;
import app.playback.PlayController;
import app.task.Cancelable;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccarxsd.R;

/**
 * The MV page of a song, passed as the Serializable argument "music": it shows which song the MV
 * belongs to, asks VideoService for the song's videos and plays the first one's stream. The music
 * pauses while the video plays (PlayController.pauseCurrent keeps quiet while this page is on
 * top); the video stops when the page goes.
 */
public class MvFragment extends BaseKuwoFragment {
    private final VideoService videoService = new OnlineVideoService();
    private VideoView videoView;
    private Cancelable request;

    public MvFragment() {
        setContentLayout(R.layout.fragment_mv);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        Music music = args == null ? null : (Music) args.getSerializable("music");
        TextView title = view.findViewById(R.id.tv_mv_title);
        TextView artist = view.findViewById(R.id.tv_mv_artist);
        videoView = view.findViewById(R.id.vv_mv);
        if (music != null) {
            title.setText(music.name);
            artist.setText(music.artist);
            request = videoService.getVideos(music.rid, result -> {
                List<Video> videos = result.getData();
                if (videos != null && !videos.isEmpty()) {
                    request = videoService.getVideoUrl(videos.get(0).id, urlResult -> play(urlResult.getData()));
                }
            });
        }
    }

    private void play(String url) {
        if (url == null) {
            return;
        }
        PlayController.getInstance().pauseCurrent(true, true);
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    public void onDestroyView() {
        if (request != null) {
            request.cancel();
        }
        videoView.stopPlayback();
        super.onDestroyView();
    }
}

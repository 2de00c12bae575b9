package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import adapter.ILyricObserver;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.lyric.Lyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;
import cn.zenrevik.mod.lyric.LyricsHelper;
import event.EventBus;
import event.WebEventType;
import player.PlayerManager;

/**
 * The lyric area of the player page: it draws the line of the current song's lyrics
 * (LyricsHelper) for the player's position, and draws again as the position moves on (by playback
 * or a seek); for a song without lyrics it says so. The page also uses it as the spectrum's host
 * (drawn in its overlay, which release clears) and to size the spectrum popup; it follows the deep
 * or shallow look.
 */
public class DrawLyricView extends View {
    /**
     * How often the line is drawn again while the song has lyrics, for the position of the moment.
     */
    private static final int REDRAW_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ILyricObserver observer = new ILyricObserver() {
        @Override
        public void onHeadPic(LyricsDefine.DownloadStatus status, String url) {
        }

        @Override
        public void onLyrics(LyricsDefine.DownloadStatus status, Lyrics downloadLyrics, Lyrics lyrics, boolean cacheUsed) {
            invalidate();
        }
    };
    private boolean deep;

    public DrawLyricView(Context context) {
        this(context, null);
    }

    public DrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.cur_lyric_textSize));
        paint.setColor(context.getColor(R.color.black_default));
    }

    public void setDeepMode(boolean isDeep) {
        if (deep != isDeep) {
            deep = isDeep;
            paint.setColor(getContext().getColor(isDeep ? R.color.white_default : R.color.black_default));
            invalidate();
        }
    }

    public void release() {
        getOverlay().clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getInstance().attach(WebEventType.LYRIC, observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getInstance().detach(WebEventType.LYRIC, observer);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String line = null;
        if (LyricsHelper.getStatus() == LyricsDefine.DownloadStatus.FAILED) {
            line = getResources().getString(R.string.lyric_none);
        } else if (LyricsHelper.getLyrics() != null) {
            line = LyricsHelper.getLyrics().lineAt(PlayerManager.getMusicControl().getCurrentPos());
            postInvalidateDelayed(REDRAW_MS);
        }
        if (line != null) {
            float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(line, getWidth() / 2f, baseline, paint);
        }
    }
}

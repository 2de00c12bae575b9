/*
 * Drives the touch-screen now-playing view: user actions go to PlayController and PlayerState2,
 * and state changes flow back into the view. bindView stores the view and data source and attaches
 * play-control, book, download-state and VIP listeners; startObserving, which needs bindView
 * first, adds data-source listeners and starts a one-second progress timer; release stops the
 * timer, detaches listeners, cancels the chapter subscription and drops the view. A seeking flag,
 * set by seek and cleared by the seek callbacks, holds back progress updates while a seek is
 * pending. Charge info is cached in preferences as a space-separated string keyed by book id.
 */
package book.player;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.book.model.TimestampBean;
import app.playback.PlayController;
import app.playback.ToastUtil;
import app.playcontrol.PlayerState2;

import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.config.ContinuePlayFrom;
import cn.zenrevik.base.util.ChargeUtil;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.TickTimer;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogHelper;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

import logging.Logger;

import prefs.PreferenceUtils;

import registry.ObserverEvents;
import registry.ObserverManager;

import book.BookObserver;
import observer.ChapterObserver;

import tingshu.PlayControlListener;

import java.util.List;

import event.EventBus;
import event.EventType;

import adapter.VipInfoObserver;

import download.DownloadManager;

import app.download.DownloadTask;

import subscribe.SubscribeManager;
import subscribe.SubscribeApi.SubscribeCallback;

import user.UserManager;

import api.ChapterSubscription;
import charge.ChargeInfoCallback;
import charge.ChargeInfoExecutor;
import charge.ChargeInfoResult;

public class TouchScreenPlayPresenter implements PlayerPresenter<ChapterDataSource, NowPlayView> {
    private final String tag = "TSNowPlayPresenter";
    private NowPlayView view;
    private ChapterDataSource dataSource;
    /**
     * Handle returned by the data source's chapter listener, cancelled in release; it stays null
     * until startObserving runs.
     */
    private ChapterSubscription chapterSubscription;
    /**
     * Book last reported by the data source's onBookChanged; loadChargeInfo does nothing while it
     * is null.
     */
    private BookBean book;
    /**
     * Charge info last read from the preference cache or fetched through ChargeInfoExecutor.
     */
    private BookChargeInfo chargeInfo;
    /**
     * Guards against overlapping subscribe requests; both the result and the failure callbacks
     * clear it.
     */
    private boolean subscribing = false;
    /**
     * Created by startObserving and ticked every 1000 ms; resumeTimer and release do nothing while
     * it is null.
     */
    private TickTimer progressTimer = null;
    /**
     * True from an accepted seek until onSeek, onSeekCanceled or onSeekFinished, so timer ticks
     * don't push a position from before the seek.
     */
    private boolean seeking = false;




    @Override
    public void playNext() {
        // Marks the touch screen as the play source before asking PlayController for the next
        // chapter, then redraws from PlayerState2.
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().playNextByType(PlayFrom.TOUCHSCREEN.getCode());
        refreshUi();
    }
    @Override
    public void playPrevious() {
        // Same flow as playNext, stepping back one chapter instead.
        KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
        PlayController.getInstance().playPreByType(PlayFrom.TOUCHSCREEN.getCode());
        refreshUi();
    }

    @Override
    public void resumeTimer() {
        // Restarts the one-second tick only once startObserving has created the timer.
        if (progressTimer != null) {
            progressTimer.startUnlimited(1000);
        }
    }



    @Override
    public void togglePlayPause() {
        boolean isStop = false;
        // Pauses when PlayerState2 reports PLAYING; otherwise the current chapter continues.
        if (PlayerState2.getInstance().getStatus() == PlayProxy.Status.PLAYING) {
            PlayController.getInstance().pauseFromUser();
            isStop = false;
        } else {
            PlayController.getInstance().continuePlayCurrent(ContinuePlayFrom.TS_PRESENTER);
            isStop = true;
        }

        // isStop ends false after pausing and true after resuming, so showPlaying gets the state
        // the toggle leads to rather than the one read before it.
        if (view != null) {
            view.showPlaying(isStop);
        }
    }

    @Override
    public void subscribeBook() {
        // Logged-out users get a login dialog and a toast only when an active MainActivity exists;
        // no request is sent either way.
        if (!UserManager.isLogin()) {
            MainActivity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                DialogHelper.showLoginDialog(activity);
                ToastUtil.postToast("登录后才能订阅哦～");
            }
            return;
        }
        // The book comes from PlayerState2, not from the book field set by the data source.
        BookBean book = PlayerState2.getInstance().getCurrentBook();
        if (book == null) {
            return;
        }

        // A second tap while a request is pending is dropped until a callback clears the flag.
        if (subscribing) return;
        subscribing = true;
        SubscribeManager.getInstance().subscribe(book, new SubscribeCallback() {
            @Override
            public void onResult(boolean isSubscribed) {
                if (view != null) {
                    // Shows whatever state the manager reports rather than assuming the book
                    // became subscribed.
                    view.showSubscribed(isSubscribed);
                }
                subscribing = false;
            }

            @Override
            public void onFailure() {
                subscribing = false;
            }
        });
    }

    @Override
    public void playChapter(int position) {
        // Positions past the end of the PlayerState2 list are ignored; with 10 chapters, position
        // 10 returns without playing.
        List<ChapterBean> chapters = PlayerState2.getInstance().getChapters();
        if (chapters == null || chapters.size() <= position) {
            return;
        }
        PlayerState2.getInstance().getCurrentChapter();
        // Starts the chosen chapter of the current book at offset 0, passing along whether the
        // list is the downloaded one.
        PlayController.getInstance().play(PlayerState2.getInstance().getCurrentBook(), chapters, position, 0, PlayController.getInstance().isTsListDownload());
        refreshUi();
    }

    @Override
    public void downloadChapter() {
        // Without a network a toast is shown, when an activity is active, and nothing is queued.
        if (!NetworkUtils.isNetworkAvailable()) {
            Activity activity = MainActivity.getActiveInstance();
            if (activity != null) {
                ToastUtil.postToast(activity.getString(R.string.network_error));
            }
            return;
        }

        ChapterBean chapter = PlayerState2.getInstance().getCurrentChapter();
        if (chapter == null) {
            return;
        }

        // Looks up a task by the chapter's mRid: none means a new task is added, a paused one is
        // retried, and any existing task also brings the 'already downloaded' toast whatever its
        // state.
        DownloadTask task = DownloadManager.getDownloader().getTask(chapter.mRid);
        if (task == null) {
            BookBean book = PlayerState2.getInstance().getCurrentBook();
            DownloadManager.getDownloader().addTask(book, chapter, true);
        } else {
            if (task.state == DownloadState.Paused) {
                BookBean book = PlayerState2.getInstance().getCurrentBook();
                DownloadManager.getDownloader().retryTask(task, true, book, chapter);
            }
            ToastUtil.postToast("该章节已经下载");
        }
    }

    @Override
    public void startObserving() {
        // Requires bindView to have run; otherwise no listener is registered and no timer starts.
        if (view == null || dataSource == null) {
            return;
        }

        dataSource.addBookListener(new BookSelectListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onBookChanged(BookBean book, ChapterBean chapter) {
                // Stores the book so loadChargeInfo can match it against the cached price, then
                // shows it and reloads charge info.
                TouchScreenPlayPresenter.this.book = book;
                if (view != null) {
                    view.showBookInfo(book, chapter);
                }
                loadChargeInfo();
            }
        });

        // Only the chapter listener yields a handle, kept so release can cancel it.
        chapterSubscription = dataSource.addChapterListener(new ChapterChangeListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onChapterChanged(ChapterBean chapter) {
                if (view != null) {
                    view.showChapterTitle(chapter);
                }

            }
        });

        dataSource.addPlaybackListener(new SubscribeListener() {
            @Override
            public void onReset() {

            }

            /**
             * 订阅
             */
            @Override
            public void onSubscribeChanged(boolean isSubscribed) {
                if (view != null) {
                    view.showSubscribed(isSubscribed);
                }
            }
        });

        // Each call creates a new timer feeding onTimerTick every 1000 ms.
        progressTimer = new TickTimer(this::onTimerTick);
        progressTimer.startUnlimited(1000);
    }

    @Override
    public void release() {
        // Undoes bindView and startObserving: stops the timer, detaches the same listener
        // instances attached in bindView and cancels the chapter subscription.
        if (progressTimer != null) {
            progressTimer.stop();
        }
        ObserverManager.getInstance().detach(ObserverEvents.TING_SHU_PLAY, playControlListener);
        ObserverManager.getInstance().detach(ObserverEvents.BOOK, bookListener);
        ObserverManager.getInstance().detach(ObserverEvents.DOWNLOAD_STATE, chapterListener);
        EventBus.getInstance().detach(EventType.VIP, vipListener);
        if (chapterSubscription != null) {
            chapterSubscription.cancel();
        }
        // With view null, later callbacks and timer ticks skip their UI work, since each checks
        // view first.
        view = null;
    }

    @Override
    public void seek(int seek) {

        // seeking is set only when PlayerState2 accepts the seek; the play-control seek callbacks
        // clear it.
        boolean isSeek = PlayerState2.getInstance().seekTo(seek);
        if (isSeek) {
            seeking = true;
        }
    }

    @Override
    public void bindView(ChapterDataSource model, NowPlayView BookView) {
        // Attach here and detach in release use the same listener fields, so the pair matches for
        // one presenter instance.
        this.view = BookView;
        this.dataSource = model;
        ObserverManager.getInstance().attach(ObserverEvents.TING_SHU_PLAY, playControlListener);
        ObserverManager.getInstance().attach(ObserverEvents.BOOK, bookListener);
        ObserverManager.getInstance().attach(ObserverEvents.DOWNLOAD_STATE, chapterListener);
        EventBus.getInstance().attach(EventType.VIP, vipListener);
    }

    /**
     * Reloads charge info each time VIP user info is loaded.
     */
    private VipInfoObserver vipListener = new VipInfoObserver() {
        @Override
        public void onLoaded(List<VipUserInfo> vipsInfo) {
            loadChargeInfo();
        }
    };


    /**
     * Shows the book's charge info from a preference cache when the cache matches the current
     * book, otherwise fetches it and caches the result.
     */
    private void loadChargeInfo() {
        Log.e("demoPlay", "getPrice() ");
        // Needs the data source's chapter list and the book from onBookChanged; dataSource must
        // already be bound.
        List<ChapterBean> chapters = dataSource.getChapters();
        if (chapters == null || book == null) {
            return;
        }
        // The cache holds 'bookId payType price isVIP'; for example '123 1 50 true' parses to book
        // 123, pay type 1, price 50 and VIP true.
        String chargeInfoString = PreferenceUtils.getString("PlayControl", "tingshuPlayPrice", "");
        if (!TextUtils.isEmpty(chargeInfoString)) {
            try {
                String[] valueStr = chargeInfoString.split(" ");
                BookChargeInfo chargeInfo = new BookChargeInfo();
                chargeInfo.bookId = Integer.parseInt(valueStr[0]);
                if (chargeInfo.bookId == book.mBookId) {
                    chargeInfo.payType = Integer.parseInt(valueStr[1]);
                    chargeInfo.price = Integer.parseInt(valueStr[2]);
                    chargeInfo.isVIP = Boolean.parseBoolean(valueStr[3]);
                    this.chargeInfo = chargeInfo;
                    if (view != null) {
                        view.showChargeInfo(chapters, true, chargeInfo);
                    }
                } else {
                    // A cache for another book is cleared and the method calls itself once; the
                    // now-empty string then takes the fetch branch.
                    PreferenceUtils.putString("PlayControl", "tingshuPlayPrice", "", false);
                    loadChargeInfo();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The book id is handed to the executor inside a TimestampBean.
            TimestampBean timestamp = new TimestampBean();
            timestamp.setTimestamp(book.mBookId);
            ChargeInfoExecutor.execute(timestamp, new ChargeInfoCallback<BookChargeInfo>() {
                @Override
                public void onResult(ChargeInfoResult resultCode, BookChargeInfo chargeInfo) {
                    // A null result leaves cache and view unchanged; a result is stored in the
                    // same space-separated layout parsed above.
                    if (chargeInfo != null) {
                        TouchScreenPlayPresenter.this.chargeInfo = chargeInfo;
                        String str = chargeInfo.bookId + " " + chargeInfo.payType + " " + chargeInfo.price + " " + chargeInfo.isVIP;
                        PreferenceUtils.putString("PlayControl", "tingshuPlayPrice", str, false);
                        if (view != null) {
                            // chapters is the list captured before the request, not reread when
                            // the result arrives.
                            view.showChargeInfo(chapters, true, chargeInfo);
                        }
                    }

                }
            });
        }
    }

    private void onTimerTick(TickTimer tickTimer) {
        // The position is read every tick but reaches the view only while no seek is pending, so
        // the bar doesn't show the position from before the seek.
        int curPlayPos = PlayerState2.getInstance().getCurrentPos();
        if (!seeking) {
            if (view != null) {
                view.updateProgress(PlayerState2.getInstance().getPlayMode(), curPlayPos, PlayerState2.getInstance().getDuration());
            }
        } else {
            Logger.error(tag, "onTimer_seeking getCurPlayPos : " + curPlayPos);
        }

    }

    /**
     * Shows loading, then the book info of the playing chapter, then the play state.
     */
    private void refreshUi() {
        // Book, chapter and status are read fresh from PlayerState2 rather than from the
        // presenter's fields.
        if (this.view == null) {
            return;
        }
        view.showLoading();
        view.showBookInfo(PlayerState2.getInstance().getCurrentBook(), PlayerState2.getInstance().getCurrentChapter());

        view.showPlaying(PlayerState2.getInstance().getStatus() == PlayProxy.Status.PLAYING);
    }

    /**
     * Play-control events attached in bindView; most of them simply redraw through refreshUi.
     */
    private PlayControlListener playControlListener = new PlayControlListener() {
        @Override
        public void onPlayerReady() {
            if (view == null || dataSource == null) {
                return;
            }
            // When the player becomes ready, play mode, play state and controls are redrawn
            // without the loading step.
            view.setPlayMode(PlayerState2.getInstance().getPlayMode());
            view.showPlaying(PlayerState2.getInstance().getStatus() == PlayProxy.Status.PLAYING);
            view.refreshControls();
        }

        @Override
        public void onReadyPlay() {
            refreshUi();
        }

        @Override
        public void onPlayListChanged() {
            // A new play list first loads more chapters through load(true), then redraws.
            load(true);
            refreshUi();
        }

        @Override
        public void onPlayStatusChanged(boolean playing) {
            refreshUi();
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode errorCode, long oldState, long newState) {
            refreshUi();
        }

        @Override
        public void onChapterListUpdated(boolean isLoadMore, List<ChapterBean> newChapterList, int curChapterPos) {
            if (view != null) {
                // The view gets the full list; the count is the new batch's size, or 0 when the
                // batch is null, and nothing is shown when the full list is null.
                List<ChapterBean> chapterList = dataSource.getChapters();
                if (chapterList != null) {
                    if (newChapterList != null) {
                        view.showChapterList(chapterList, isLoadMore, newChapterList.size(), curChapterPos);
                    } else {
                        view.showChapterList(chapterList, isLoadMore, 0, curChapterPos);
                    }
                }
            }
        }

        @Override
        public void onSeek(int position) {
            Logger.debug(tag, "IPlayControlObserver_Seek : " + position);
            // All three seek outcomes clear seeking so timer ticks resume; only a finished seek
            // also redraws.
            seeking = false;
        }

        @Override
        public void onSeekCanceled() {
            seeking = false;
        }

        @Override
        public void onSeekFinished() {
            seeking = false;
            refreshUi();
        }
    };

    private BookObserver bookListener = new BookObserver() {
        @Override
        public void onSubscribeChanged(BookBean book, boolean isSubscribed) {
            if (view != null) {
                // Events for other books are ignored; only a match on the playing book's id
                // updates the view.
                BookBean curBook = PlayerState2.getInstance().getCurrentBook();
                if (curBook != null && curBook.mBookId == book.mBookId) {
                    view.showSubscribed(isSubscribed);
                }
            }
        }

        @Override
        public void onBookListChanged() {
        }
    };
    /**
     * Download task events redraw the current chapter from PlayerState2, whichever chapter the
     * task belongs to.
     */
    ChapterObserver chapterListener = new ChapterObserver() {
        @Override
        public void onTaskAdded(DownloadTask task) {
            if (view != null) {
                ChapterBean chapter = PlayerState2.getInstance().getCurrentChapter();
                view.showCurrentChapter(chapter);
            }
        }

        @Override
        public void onTaskRemoved(DownloadTask task) {

        }

        @Override
        public void onTaskStateChanged(DownloadTask task) {
            if (view != null) {
                ChapterBean chapter = PlayerState2.getInstance().getCurrentChapter();
                view.showCurrentChapter(chapter);
            }
        }

        @Override
        public void onChapterError(ChapterBean chapter, int errorCode, String reason) {
            if (view != null) {
                ChapterBean curChapter = PlayerState2.getInstance().getCurrentChapter();
                view.showCurrentChapter(curChapter);
            }
        }

        @Override
        public void onTasksLoaded(List<DownloadTask> tasks) {

        }
    };

    @Override
    public boolean isChapterCharged(ChapterBean chapter) {
        // Delegates to ChargeUtil; the presenter's cached charge info is not consulted.
        return ChargeUtil.isCharged(chapter);
    }

    private void loadMoreChapters(boolean goBack) {
        // More chapters are loaded only when the touch-screen list is not the downloaded list;
        // otherwise the call does nothing.
        boolean isDownload = PlayController.getInstance().isTsListDownload();
        Logger.debug("TSNowPlayPresenter", "tsLoadMore isPlayDownload：" + isDownload);
        if (!isDownload) {
            PlayerState2.getInstance().loadMoreChapters(goBack);
        }
    }

    @Override
    public void load(boolean goBack) {
        // The flag passes through unchanged as goBack; onPlayListChanged calls this with true.
        loadMoreChapters(goBack);
    }
}

/*
 * Shows one book's chapters in a paged list and lets the user play, download or delete them, in
 * either online mode or download mode depending on the "isDownload" argument. loadChapters works
 * out the page and asks the presenter for it. Results come back through onChaptersResult or
 * onChapterInfoResult into onChaptersLoaded. There, updatePlayStateText or updateDownloadPlayText
 * appends the page to the shared chapterBeans list, copies saved progress into it and sets the
 * play bar text, and any chapter waiting for a later page is then resumed. Tapping the play bar
 * runs playFromState in online mode or playAllDownload in download mode. Playback, download and
 * player-state listeners are attached in onViewCreated and keep the text, rows and scroll position
 * current as playback changes.
 */
package cn.zenrevik.tingshu.fragment;

import logging.Logger;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.book.model.TimestampBean;
import app.chapterlist.ChapterListAdapter;
import app.launch.BaseRecyclerAdapter;
import app.playback.PlayController;
import app.playback.ToastUtil;
import app.playcontrol.PlayerState2;
import app.playcontrol.PlayerStateHelper;

import cn.zenrevik.base.util.DialogUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.changtingkit.core.play.PlayProxy;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import cn.zenrevik.changtingkit.service.PlayDelegate;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccarxsd.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;

import navigation.ActivityLauncher;

import decoration.ListDividerDecoration;

import registry.ObserverEvents;
import registry.ObserverManager;

import observer.ChapterObserver;

import tingshu.PlayControlListener;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import download.DownloadManager;

import refresh.RefreshListener;

import app.download.DownloadTask;

import chapter.ChapterActionsListener;
import contract.ChapterListView;

import presenter.ChapterListPresenter;

import charge.ChargeInfoCallback;
import charge.ChargeInfoExecutor;
import charge.ChargeInfoResult;

public class ChapterListFragment extends BaseMvpFragment<ChapterListView, ChapterListPresenter> implements ChapterListView, StateView.RetryListener, ChapterActionsListener {
    /**
     * Chosen by the "isDownload" argument. When true, rows show a delete button, downloadPlayIndex
     * is tracked and the play bar runs playAllDownload. It is also passed through to the presenter
     * and to every PlayController.play call.
     */
    private boolean isDownload;
    private StateView stateView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    private RecyclerView recyclerView;
    private ChapterListAdapter chapterAdapter;
    private BookBean bookBean;
    private BookChargeInfo chargeInfo;
    /**
     * Holds every page loaded so far, in request order. A refresh clears it, and the two update
     * helpers append to it. The same instance is handed to the adapter and to PlayController, so
     * every play index in this class is a position in this list, not a chapter's mIndex.
     */
    private List<ChapterBean> chapterBeans = new ArrayList<>();
    private LinearLayout playLayout;
    private TextView playStateText;
    /**
     * The last page response. Its total decides whether load-more stays enabled and how many pages
     * exist. It is null until the first result, so the first load is never cut short by the page
     * limit.
     */
    private ChapterListInfo chapterListInfo = null;
    /**
     * Zero-based page number; pageSize 30 means a total of 75 chapters spans pages 0, 1 and 2.
     */
    private int page = 0;
    private int pageSize = 30;

    /**
     * A chapter to resume once a page that contains it has loaded. Only its mIndex and mProgress
     * are read. onChaptersLoaded consumes it, and a row tap or a successful direct play clears it.
     */
    ChapterBean pendingChapter = null;
    /**
     * onChaptersLoaded plays this position from the start once the list holds more than this many
     * entries, then resets it to -1.
     */
    private int pendingIndex = -1; // 缓存待播放意图下标
    /**
     * -1 means no chapter has been chosen. It is set by a row tap in download mode and by
     * updateDownloadPlayText, and it is reset to -1 when playback stops in download mode.
     */
    private int downloadPlayIndex = -1; // 缓存下载节目播放下标

    /**
     * Filled from the player on each ready-to-play event; refreshRecentProgress keeps its
     * mProgress in step with the saved history.
     */
    ChapterBean recentChapter = null; // 当前节目

    /**
     * Cleared the first time updatePlayStateText finds chapter history while nothing of this book
     * is playing.
     */
    private boolean firstEnter = true; // 是否第一次进入 正常在线播放

    /**
     * Only taken from the arguments when savedInstanceState is null, so a recreated fragment does
     * not start playback again. The first onChaptersResult consumes it.
     */
    private boolean autoPlayPending;

    @Override
    public void attachChapterActions() {
    }

    /**
     * initViews looks up its views inside this layout by id.
     */
    public ChapterListFragment() {
        setContentLayout(R.layout.fragment_search_music_result);
    }

    /**
     * Each Serializable argument is read only when it has the expected type, so a missing or
     * mistyped value leaves the field null. Without any arguments, every flag keeps its default of
     * false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("bookBean") && bundle.getSerializable("bookBean") instanceof BookBean) {
                bookBean = (BookBean) bundle.getSerializable("bookBean");
            }
            if (bundle.containsKey("bookChargeInfo") && bundle.getSerializable("bookChargeInfo") instanceof BookChargeInfo) {
                chargeInfo = (BookChargeInfo) bundle.getSerializable("bookChargeInfo");
            }
            if (bundle.containsKey("isDownload")) {
                isDownload = bundle.getBoolean("isDownload");
            }
            if (savedInstanceState == null && bundle.containsKey("autoPlay")) {
                autoPlayPending = bundle.getBoolean("autoPlay");
            } else {
                autoPlayPending = false;
            }
        }
    }

    /**
     * Detaches the two observers that onViewCreated attached and releases the refresh layout if
     * views were built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().detach(ObserverEvents.TING_SHU_PLAY, controlListener);
        ObserverManager.getInstance().detach(ObserverEvents.DOWNLOAD_STATE, downloadObserver);
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    /**
     * Pairs with the addPlayerStateListener call in onViewCreated, so player callbacks stop once
     * the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PlayerStateManager.getInstance().removePlayerStateListener(playerStateListener);
    }

    @Override
    protected ChapterListPresenter createPresenter() {
        return new ChapterListPresenter();
    }

    /**
     * initViews runs first so the adapter, refresh layout and play text exist before any listener
     * attached after it can fire.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        ObserverManager.getInstance().attach(ObserverEvents.TING_SHU_PLAY, controlListener);
        ObserverManager.getInstance().attach(ObserverEvents.DOWNLOAD_STATE, downloadObserver);
        PlayerStateManager.getInstance().addPlayerStateListener(playerStateListener);
    }

    /**
     * The presenter gets its view before the first page request, so the result has somewhere to
     * go.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        presenter.attachView(this);
        loadChapters(true);
    }

    /**
     * In online mode, decides where the play bar starts playback. With no current chapter it plays
     * from the first chapter. If the current chapter belongs to this book and is playing or
     * buffering, it plays index 0. Otherwise it resumes from chapter history, then from the recent
     * list, and as a last resort from the start. When the target lies beyond the loaded pages, it
     * requests the next page and leaves the target in pendingChapter for onChaptersLoaded. Nothing
     * happens when a chapter is current but the list is empty.
     */
    private void playFromState() {
        ChapterBean currentChapter = PlayerState2.getInstance().getCurrentChapter();
        if (currentChapter != null && chapterBeans.size() > 0) {
            PlayProxy.Status playStatus = DownloadManager.getPlayer().getStatus();
            // Books are compared by the first loaded chapter's mBookId, since every chapter in the
            // list belongs to the same book.
            if ((playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) && chapterBeans.get(0).mBookId == currentChapter.mBookId) {
                PlayController.getInstance().play(bookBean, chapterBeans, 0, 0, isDownload);
                pendingChapter = null;
            } else {
                if (chapterBeans.get(0).mBookId == currentChapter.mBookId) {
                    // The first history entry is taken as the chapter to resume.
                    List<ChapterBean> downloadbeans = DownloadManager.getHistoryMgr().getChapterHistory(chapterBeans.get(0));
                    if (downloadbeans != null && downloadbeans.size() > 0) {
                        int position = -1;
                        for (int i = 0; i < chapterBeans.size(); i++) {
                            if (chapterBeans.get(i).mIndex == downloadbeans.get(0).mIndex) {
                                position = i;
                                break;
                            }
                        }

                        // The history chapter comes after the last loaded one. For example, if the
                        // loaded mIndex values run 1 to 30 and history says 45, 30 < 45, so page 1
                        // is requested and 45 becomes pendingChapter; onChaptersLoaded then finds
                        // it among 31 to 60.
                        if (chapterBeans.get(chapterBeans.size() - 1).mIndex < downloadbeans.get(0).mIndex) {
                            loadChapters(false);
                            pendingChapter = downloadbeans.get(0);
                            return;
                        }
                        PlayController.getInstance().play(bookBean, chapterBeans, position, downloadbeans.get(0).mProgress, isDownload);
                        pendingChapter = null;

                    }
                } else if (chapterBeans.get(0).mBookId != currentChapter.mBookId) {
                    List<ChapterBean> downloadbeans = DownloadManager.getHistoryMgr().getChapterHistory(chapterBeans.get(0));
                    if (downloadbeans != null && downloadbeans.size() > 0) {// 有下载记录
                        int size = chapterBeans.size();
                        if (chapterBeans.get(size - 1).mIndex < downloadbeans.get(0).mIndex) {
                            loadChapters(false);
                            pendingChapter = downloadbeans.get(0);
                        } else {
                            for (int i = 0; i < chapterBeans.size(); i++) {
                                if (chapterBeans.get(i).mIndex == downloadbeans.get(0).mIndex) {
                                    PlayController.getInstance().play(bookBean, chapterBeans, i, downloadbeans.get(0).mProgress, isDownload);
                                    pendingChapter = null;
                                    break;
                                }
                            }
                        }
                    } else {
                        // No chapter history, so the book's recent-play list is tried next, using
                        // its first entry.
                        List<RecentBean> recentBeans = DownloadManager.getHistoryMgr().getRecentList(chapterBeans.get(0).mBookId);
                        if (recentBeans != null && !recentBeans.isEmpty()) {
                            RecentBean recentBean = recentBeans.get(0);
                            if (recentBean != null) {
                                // recentBean.index is used here as a list position. When it is not
                                // yet loaded (for example index 30 with 30 chapters loaded), the
                                // next page is requested. Its index and progress are stored in
                                // pendingChapter, which onChaptersLoaded matches against each
                                // chapter's mIndex.
                                if (chapterBeans.size() <= recentBean.index) {
                                    loadChapters(false);
                                    // 增加缓存更新章节进度
                                    if (pendingChapter == null) {
                                        pendingChapter = new ChapterBean();
                                    }
                                    pendingChapter.mIndex = recentBean.index;
                                    pendingChapter.mProgress = recentBean.progress;
                                } else {
                                    PlayController.getInstance().play(bookBean, chapterBeans, recentBean.index, recentBean.progress, isDownload);
                                    pendingChapter = null;
                                }
                            }
                        } else { // 无播放历史，无下载历史
                            PlayController.getInstance().play(bookBean, chapterBeans, 0, 0, isDownload);
                        }

                    }
                }
            }
        } else if (currentChapter == null) {
            if (chapterBeans != null && chapterBeans.size() > 0) {
                PlayController.getInstance().play(bookBean, chapterBeans, 0, 0, isDownload);
                pendingChapter = null;
            }
        }
    }

    /**
     * In download mode, plays from downloadPlayIndex with that chapter's merged progress. An index
     * outside the list falls back to chapter 0 from the start. If the player is playing or
     * buffering the same chapter (matched by mIndex), it plays chapter 0 from the start and resets
     * the index to 0.
     */
    private void playAllDownload() {
        if (chapterBeans == null || chapterBeans.isEmpty()) {
            return;
        }
        // For example, after a stop sets the index to -1, the next tap plays chapter 0 at position
        // 0.
        if (downloadPlayIndex < 0 || downloadPlayIndex >= chapterBeans.size()) {
            downloadPlayIndex = 0;
            PlayController.getInstance().play(bookBean, chapterBeans, 0, 0, isDownload);
            return;
        }
        ChapterBean targetChapter = chapterBeans.get(downloadPlayIndex);

        ChapterBean currentChapter = PlayerState2.getInstance().getCurrentChapter();
        if (currentChapter != null && chapterBeans.size() > 0) {
            Logger.debug("ChapterListFragment", "onclickPlayAllDownload " + currentChapter + "playIndex:" + downloadPlayIndex);
            PlayProxy.Status playStatus = DownloadManager.getPlayer().getStatus();
            if ((playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING)) {
                if (targetChapter.mIndex == currentChapter.mIndex) {
                    downloadPlayIndex = 0;
                    PlayController.getInstance().play(bookBean, chapterBeans, 0, 0, isDownload);
                } else {
                    PlayController.getInstance().play(bookBean, chapterBeans, downloadPlayIndex, targetChapter.mProgress, isDownload);

                }
            } else {
                PlayController.getInstance().play(bookBean, chapterBeans, downloadPlayIndex, targetChapter.mProgress, isDownload);

            }
        } else if (currentChapter == null) {
            if (chapterBeans != null && chapterBeans.size() > 0) {
                PlayController.getInstance().play(bookBean, chapterBeans, downloadPlayIndex, targetChapter.mProgress, isDownload);
            }
        }
    }

    /**
     * A null newData means an event-driven refresh that only recomputes text and progress.
     * Otherwise the helper appends the page to chapterBeans, so exactly one helper must run to
     * avoid adding a page twice. replaceAll hands the whole list to the adapter; without it, only
     * the playing marker is refreshed.
     */
    private void updateChapterList(List<ChapterBean> newData, boolean replaceAll) {
        if (isDownload) {
            updateDownloadPlayText(newData);
        } else {
            updatePlayStateText(newData);
        }
        if (chapterAdapter != null) {
            chapterAdapter.refreshPlayingState();
            if (replaceAll) {
                chapterAdapter.setChapters(chapterBeans);
            }
        }
    }

    /**
     * Does nothing until initViews has built the adapter.
     */
    private void onChaptersLoaded(ChapterListInfo chapterListInfo, List<ChapterBean> data) {
        if (chapterAdapter == null) {
            return;
        }
        stateView.hideState();
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // Checked before the page is appended, so chapterBeans.size() is the earlier count. For
        // example, with a total of 75, 30 held and 30 new, 75 > 60 keeps load-more on; on the next
        // page, 15 new gives 75 > 75, false, so load-more turns off.
        if (chapterListInfo.getTotal() > chapterBeans.size() + data.size()) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.finishRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        // Stored before the pending-chapter step below, because loadChapters reads the total from
        // it to stop at the last page.
        this.chapterListInfo = chapterListInfo;
        updateChapterList(data, true);
        // The pending chapter is matched by mIndex. If it is not on any loaded page yet, the next
        // page is requested. This repeats on each result until it is found or loadChapters reaches
        // the last page.
        if (pendingChapter != null && chapterBeans.size() > 0) {
            int position = -1;
            for (int i = 0; i < chapterBeans.size(); i++) {
                if (chapterBeans.get(i).mIndex == pendingChapter.mIndex) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) {
                PlayController.getInstance().play(bookBean, chapterBeans, position, pendingChapter.mProgress, isDownload);
                pendingChapter = null;
            } else {
                // 章节位置前置调用下一页数据
                loadChapters(false);
            }
        }

        if (pendingIndex >= 0 && chapterBeans.size() > pendingIndex) {
            PlayController.getInstance().play(bookBean, chapterBeans, pendingIndex, 0, isDownload);
            pendingIndex = -1;
        }
        // Shows the empty state when, after merging, no chapters are held at all.
        if (chapterBeans.isEmpty()) {
            stateView.showEmptyDefault();
        }
    }

    /**
     * Always starts at the first chapter from position 0; onChaptersResult calls it only after the
     * page is in chapterBeans, so index 0 exists.
     */
    private void autoPlay() {
        if (bookBean != null && chapterBeans != null && !chapterBeans.isEmpty()) {
            PlayController.getInstance().play(bookBean, chapterBeans, 0, 0, this.isDownload);
        } else {
            Logger.debug("ChapterListFragment", "autoPlay failed, bookBean:" + bookBean + " chapterBeans:" + chapterBeans);
        }

    }

    /**
     * Shows the loading state until onChaptersLoaded hides it or onLoadError replaces it. This
     * builds the list, its click handlers and the refresh handling, then applies the current
     * theme.
     */
    private void initViews(View view) {
        playStateText = view.findViewById(R.id.text_play_state);
        stateView = new StateView(view, this);
        stateView.showLoading();
        playLayout = view.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 续播逻辑，根据下载书籍？播放流程不一样
                if (ChapterListFragment.this.isDownload) {
                    playAllDownload();
                } else {
                    playFromState();
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);
        recyclerView = view.findViewById(R.id.recycle_view);
        // A one-column grid acts as a plain vertical list; the divider thickness comes from the x1
        // dimension.
        KwGridLayoutManager layoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        ListDividerDecoration dividerItemDecoration = new ListDividerDecoration(RecyclerView.VERTICAL, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(dividerItemDecoration);
        chapterAdapter = new ChapterListAdapter(this);
        // Delete buttons appear only in download mode.
        chapterAdapter.setShowDelete(isDownload);
        bindRecyclerView(recyclerView);
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new BaseRecyclerAdapter.LoginListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, int pos) {
                // Clearing pendingChapter keeps a later page load from overriding the chapter the
                // user just picked.
                pendingChapter = null;
                playStateText.setText(R.string.play_all_text);
                // 记录下载模式下点击的章节下标
                if (ChapterListFragment.this.isDownload) {
                    ChapterListFragment.this.downloadPlayIndex = pos;
                }
                // A chapter counts as finished when its progress is within 1000 of mDuration *
                // 1000, and then it restarts at 0. For example, with a duration of 300, progress
                // 299500 meets the 299000 threshold and restarts, while progress 120000 resumes.
                if (chapterBeans.get(pos).mProgress >= chapterBeans.get(pos).mDuration * 1000 - 1000) {
                    PlayController.getInstance().play(bookBean, chapterBeans, pos, 0, isDownload);
                } else {
                    PlayController.getInstance().play(bookBean, chapterBeans, pos, chapterBeans.get(pos).mProgress, isDownload);
                }
            }

        });
        chapterAdapter.setOnDownloadClickListener(new ChapterListAdapter.OnDownloadClickListener() {
            @Override
            public void onDownloadClick(int pos) {
                // Needs a network connection before anything else.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.postToast(getString(R.string.network_error));
                    return;
                }
                ChapterBean chapterBean = chapterAdapter.getItem(pos);
                // Tasks are looked up by the chapter's mRid. With no task, a new one is added. An
                // existing task in any state other than Failed gives the "already downloaded"
                // toast, and a failed task is retried.
                DownloadTask downloadTask = DownloadManager.getDownloader().getTask(chapterBean.mRid);
                if (downloadTask == null) {
                    onChapterDownload(bookBean, chapterBean);
                    DownloadManager.getDownloader().addTask(bookBean, chapterBean, true);

                } else {
                    if (downloadTask.state != DownloadState.Failed) {
                        ToastUtil.postToast("该章节已经下载");
                    } else {
                        DownloadManager.getDownloader().retryTask(downloadTask, true, bookBean, chapterBean);
                    }
                }
            }
        });
        chapterAdapter.setOnDeleteClickListener(new ChapterListAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int pos) {
                ChapterBean chapterBean = chapterAdapter.getItem(pos);
                // Only finished tasks can be deleted. On success the list reloads from page 0 so
                // the removed chapter drops out.
                DownloadTask downloadTask = DownloadManager.getDownloader().getFinishedTask(chapterBean.mRid);
                if (downloadTask != null && DownloadManager.getDownloader().deleteTask(downloadTask)) {
                    ToastUtil.postToast("已删除");
                    loadChapters(true);
                } else {
                    ToastUtil.postToast("删除失败");
                }

            }
        });
        initRefresh();
        ImageView imgPlayAll = view.findViewById(R.id.img_play_all);
        // The play-all icon comes from the theme manager, so it matches the current theme.
        imgPlayAll.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.playall));
        applyTheme(ThemeManager.getInstance().isDeepMode());
    }

    /**
     * In online mode, sets the play bar text and copies saved progress into the list. The book id
     * and chapter history come from the new page or, when data is null, from the chapters already
     * held; if both are empty, bookId stays -1. Chapter history takes precedence over the
     * recent-play list for both the text and the progress.
     */
    private void updatePlayStateText(List<ChapterBean> data) {
        long bookId = -1;
        List<ChapterBean> localBooks = null;
        List<RecentBean> downloadBooks;
        if (data != null && data.size() > 0) {
            bookId = data.get(0).mBookId;
            localBooks = DownloadManager.getHistoryMgr().getChapterHistory(data.get(0));
        } else if (chapterBeans != null && chapterBeans.size() > 0) {
            bookId = chapterBeans.get(0).mBookId;
            localBooks = DownloadManager.getHistoryMgr().getChapterHistory(chapterBeans.get(0));
        }

        downloadBooks = DownloadManager.getHistoryMgr().getRecentList(bookId);

        if (localBooks != null && localBooks.size() > 0) {
            PlayProxy.Status playStatus = DownloadManager.getPlayer().getStatus();
            // If this book is playing or buffering, the bar offers "play all"; otherwise it offers
            // to continue the first history chapter.
            if ((playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) && localBooks.get(0).mBookId == PlayerState2.getInstance().getCurrentChapter().mBookId) {// 当前在播放
                playStateText.setText(R.string.play_all_text);
            } else {
                Logger.debug("ChapterListFragment", "继续播放 isFirstEnter:" + firstEnter + ",state:" + playStatus);
                // On the first pass the continue text is shown whatever the state. After that it
                // is shown only while paused, and any other state reverts to "play all".
                if (firstEnter) {
                    playStateText.setText("继续播放：" + localBooks.get(0).mName);
                } else if (playStatus == PlayProxy.Status.PAUSE) {  // 非第一次进入
                    playStateText.setText("继续播放：" + localBooks.get(0).mName);
                } else {
                    playStateText.setText(R.string.play_all_text);
                }
                firstEnter = false;
            }
        } else if (downloadBooks != null && downloadBooks.size() > 0) {
            PlayProxy.Status playStatus = DownloadManager.getPlayer().getStatus();
            if ((playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING) &&
                    downloadBooks.get(0).bookId == PlayerState2.getInstance().getCurrentChapter().mBookId) {
                playStateText.setText(R.string.play_all_text);
            } else {
                playStateText.setText("继续播放：" + downloadBooks.get(0).chapterName);
            }

        }

        // The page is appended before progress is merged, so new chapters pick up their saved
        // progress as well. Every history entry is matched by mRid.
        if (data != null) {
            chapterBeans.addAll(data);
        }
        if (localBooks != null && localBooks.size() != 0) {
            for (int i = 0; i < localBooks.size(); ++i) {
                for (int j = 0; j < chapterBeans.size(); ++j) {
                    ChapterBean chapterBean = chapterBeans.get(j);
                    if (chapterBean.mRid == localBooks.get(i).mRid) {
                        chapterBean.mProgress = localBooks.get(i).mProgress;
                        chapterBeans.set(j, chapterBean);
                    }
                }
            }
        } else {
            // Without chapter history, only the first recent-play entry's progress is applied, to
            // the chapter with the same id.
            if (downloadBooks != null && downloadBooks.size() > 0) {
                for (int j = 0; j < chapterBeans.size(); ++j) {
                    ChapterBean chapterBean = chapterBeans.get(j);
                    if (chapterBean.mRid == downloadBooks.get(0).chapterId) {
                        chapterBean.mProgress = downloadBooks.get(0).progress;
                        chapterBeans.set(j, chapterBean);
                    }
                }
            }
        }
    }

    /**
     * In download mode, keeps downloadPlayIndex and the play bar text in step with history and the
     * player, and appends the new page when given. While the index is -1, it takes the position of
     * the first history entry (in history order) that appears in the list.
     */
    private void updateDownloadPlayText(List<ChapterBean> data) {
        long bookId = -1;
        List<ChapterBean> localBooks = null;
        List<RecentBean> downloadBooks;
        if (data != null && data.size() > 0) {
            bookId = data.get(0).mBookId;
            localBooks = DownloadManager.getHistoryMgr().getChapterHistory(data.get(0));
        } else if (chapterBeans != null && chapterBeans.size() > 0) {
            bookId = chapterBeans.get(0).mBookId;
            localBooks = DownloadManager.getHistoryMgr().getChapterHistory(chapterBeans.get(0));
        }

        downloadBooks = DownloadManager.getHistoryMgr().getRecentList(bookId);

        if (data != null) {
            chapterBeans.addAll(data);
        }
        if (localBooks != null && !localBooks.isEmpty()) { // 本地下载
            for (int i = 0; i < localBooks.size(); ++i) {
                for (int j = 0; j < chapterBeans.size(); ++j) {
                    ChapterBean chapterBean = chapterBeans.get(j);
                    if (chapterBean.mRid == localBooks.get(i).mRid) {
                        if (-1 == downloadPlayIndex) {
                            downloadPlayIndex = j;
                        }
                        chapterBean.mProgress = localBooks.get(i).mProgress;
                        chapterBeans.set(j, chapterBean);
                    }
                }
            }
        }
        // On event-driven calls, the player's current chapter wins and its position by mRid
        // becomes downloadPlayIndex. The index keeps its old value if that chapter is not in the
        // list.
        if (data == null) {
            ChapterBean currentChapter = PlayerState2.getInstance().getCurrentChapter();
            if (currentChapter != null && chapterBeans.size() > 0) {// 有正常在线播放记录
                for (int j = 0; j < chapterBeans.size(); ++j) {
                    if (chapterBeans.get(j).mRid == currentChapter.mRid) {
                        downloadPlayIndex = j;
                        break;
                    }
                }
                PlayProxy.Status playStatus = DownloadManager.getPlayer().getStatus();
                if ((playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING)) {// 当前在播放
                    playStateText.setText(R.string.play_all_text);
                } else {
                    if (downloadPlayIndex >= 0 && downloadPlayIndex < chapterBeans.size()) {
                        playStateText.setText("继续播放：" + chapterBeans.get(downloadPlayIndex).mName);
                    } else {
                        Logger.debug("ChapterListFragment", "updateChapterBeansProgressDownload downloadPlayIndex:" + downloadPlayIndex);
                    }
                }
            }
        }

        // The recent-play list's first entry supplies progress only when there is no chapter
        // history.
        if (!(localBooks != null && localBooks.size() != 0) &&
                downloadBooks != null && downloadBooks.size() > 0) {// 本地为空，有正常在线播放记录
            for (int j = 0; j < chapterBeans.size(); ++j) {
                ChapterBean chapterBean = chapterBeans.get(j);
                if (chapterBean.mRid == downloadBooks.get(0).chapterId) {
                    chapterBean.mProgress = downloadBooks.get(0).progress;
                    chapterBeans.set(j, chapterBean);
                }
            }
        }

        // Decides the final text and overrides any text set above. A valid index shows "play all"
        // if that chapter (by mIndex) is the one playing, and otherwise "continue" with its name.
        // An index of -1 or out of range shows "play all".
        if (downloadPlayIndex >= 0 && chapterBeans != null && !chapterBeans.isEmpty() && downloadPlayIndex < chapterBeans.size()) {// downloadPlayIndex = -1 未在播放 显示播放
            PlayProxy.Status playStatus = DownloadManager.getPlayer().getStatus();
            if ((playStatus == PlayProxy.Status.PLAYING || playStatus == PlayProxy.Status.BUFFERING)
                    && (chapterBeans.get(downloadPlayIndex).mIndex == PlayerState2.getInstance().getCurrentChapter().mIndex)) {
                playStateText.setText(R.string.play_all_text);
            } else {
                playStateText.setText("继续播放：" + chapterBeans.get(downloadPlayIndex).mName);
            }
        } else {
            playStateText.setText(R.string.play_all_text);
        }

    }

    /**
     * Redraws the rows whenever a download task changes state, so each row's download status stays
     * current.
     */
    ChapterObserver downloadObserver = new ChapterObserver() {
        @Override
        public void onTasksLoaded(List<DownloadTask> downloadTasks) {

        }

        @Override
        public void onTaskStateChanged(DownloadTask downloadTask) {
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onTaskAdded(DownloadTask downloadTask) {

        }

        @Override
        public void onTaskRemoved(DownloadTask downloadTask) {
        }

        @Override
        public void onChapterError(ChapterBean chapterItem, int errorCode, String msg) {
            // 未购买错误提示
            Logger.debug("applog", "IChangTingDownloadObserver_SingleAddResult:" + errorCode + "msg:" + msg);
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
            // Runs only when the album detail fragment is on top, the chapter's mPayType is 0 and
            // the error code is -5, -6 or -7. It fetches charge info using a TimestampBean whose
            // timestamp is set to the chapter's book id. A VIP result opens the VIP pay page, any
            // other non-null result shows the "need to buy" toast, and a null result does nothing.
            if (ActivityLauncher.isTopFragment(TingShuAlbumDetailFragment.class) && chapterItem.mPayType == 0 && (errorCode == -5 || errorCode == -6 || errorCode == -7)) {
                TimestampBean timestampBean = new TimestampBean();
                timestampBean.setTimestamp(chapterItem.mBookId);
                ChargeInfoExecutor.execute(timestampBean, new ChargeInfoCallback<BookChargeInfo>() {
                    @Override
                    public void onResult(ChargeInfoResult result, BookChargeInfo data) {
                        if (data != null) {
                            if (data.isVIP) {
                                DialogUtils.openPayPage(MainActivity.getActiveInstance(), DialogUtils.PAY_BOOK_VIP, "", false);
                            } else {
                                ToastUtil.postToast(ChapterListFragment.this.getResources().getString(R.string.tips_need_buy_book));
                            }
                        }
                    }

                });

            }
        }
    };

    /**
     * Copies saved progress into recentChapter on each progress tick. Chapter history is matched
     * by mRid. Without history, the first recent entry is used, but only if it is the same
     * chapter. The list itself and the play text are not touched.
     */
    private void refreshRecentProgress() {
        if (recentChapter != null && chapterBeans != null && chapterBeans.size() > 0) {
            long bookId = chapterBeans.get(0).mBookId;
            List<ChapterBean> localBooks = DownloadManager.getHistoryMgr().getChapterHistory(chapterBeans.get(0));
            if (localBooks != null && localBooks.size() != 0) {// 有下载进度
                for (int i = 0; i < localBooks.size(); ++i) {
                    if (recentChapter.mRid == localBooks.get(i).mRid) {
                        recentChapter.mProgress = localBooks.get(i).mProgress;
                        break;
                    }
                }
            } else {
                List<RecentBean> downloadBooks = DownloadManager.getHistoryMgr().getRecentList(bookId);
                if (downloadBooks != null && downloadBooks.size() > 0 && recentChapter.mRid == downloadBooks.get(0).chapterId) {
                    recentChapter.mProgress = downloadBooks.get(0).progress;
                }
            }

        }
    }

    /**
     * Pull-to-refresh restarts from page 0, while load-more requests the next page.
     */
    private void initRefresh() {
        refreshLayout.init();
        scrollBar.setVisibility(View.GONE); // 先将滚动条隐藏
        refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadChapters(true);
            }

            @Override
            public void onLoadMore() {
                loadChapters(false);
            }
        });

    }

    /**
     * A refresh resets to page 0 and empties the list before requesting, so pages are appended
     * from scratch. Load-more advances the page first. For example, with a total of 75, totalPage
     * = ceil(75 / 30) = 3; advancing from page 2 to 3 ends both refresh indicators and sends no
     * request.
     */
    private void loadChapters(boolean refresh) {
        if (refresh) {
            page = 0;
            chapterBeans.clear();
        } else {
            page = page + 1;
        }
        if (chapterListInfo != null) {
            int totalPage = (int) Math.ceil((float) chapterListInfo.getTotal() / (float) pageSize);
            if (page >= totalPage) {
                // 大于等于总页数，标示最后一页
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                return;
            }
        }

        presenter.loadChapters(bookBean, page, pageSize, isDownload);
    }

    /**
     * Retry reloads only in online mode; in download mode the error state stays.
     */
    @Override
    public void onRetry() {
        if (!isDownload) {
            stateView.showLoading();
            loadChapters(true);
        }
    }

    private void onChapterDownload(BookBean bean, ChapterBean chapterBean) {

    }

    /**
     * The auto-play flag is cleared on the first result whether or not autoPlay finds anything to
     * play.
     */
    @Override
    public void onChaptersResult(ChapterListInfo chapterListInfo, List<ChapterBean> data) {
        onChaptersLoaded(chapterListInfo, data);
        if (autoPlayPending) {
            autoPlayPending = false;
            autoPlay();
        }
    }

    /**
     * In download mode the chapters carried inside the info are shown directly; in online mode the
     * presenter processes the info first.
     */
    @Override
    public void onChapterInfoResult(ChapterListInfo chapterListInfo) {
        if (isDownload) {
            onChaptersLoaded(chapterListInfo, chapterListInfo.getChapterBeans());
        } else {
            presenter.handleChapterInfo(bookBean, chapterListInfo);
        }
    }

    /**
     * A failure on page 0 ends the refresh and shows a full-screen state: network error for code
     * 2, empty for code 3, and server error for any other code. A failure on a later page rolls
     * page back by one so the next load-more asks for the same page again.
     */
    @Override
    public void onLoadError(int err) {
        if (page == 0) {
            refreshLayout.finishRefresh(false);
            if (err == 2) {
                stateView.showNetworkErrorDefault();
            } else if (err == 3) {
                stateView.showEmptyDefault();
            } else {
                stateView.showServerErrorDefault();
            }
        } else {
            page = page - 1;
            refreshLayout.finishLoadMore(false);
            ToastUtil.postToast("网络异常");
        }
    }

    /**
     * Redraws rows on player state changes and scrolls to the playing chapter when the content
     * type changes; cover and seek events are passed to PlayerStateHelper.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener = new PlayerStateManager.PlayerStateChangeListener() {
        @Override
        public void onCoverChanged() {
            PlayerStateHelper.exitState(this);
        }

        @Override
        public void onSeek(int handleType) {
            PlayerStateHelper.updateState(this, handleType);
        }

        @Override
        public void onStateChanged(PlayerState newPlayingState) {
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onContentTypeChanged() {
            if (chapterAdapter == null) {
                return;
            }
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }
    };

    /**
     * Ignores a missing book or a position outside the loaded chapters; a valid position plays
     * from the start.
     */
    @Override
    public void playPosition(int pos) {
        if (bookBean != null && chapterBeans != null && pos >= 0 && chapterBeans.size() > pos) {
            PlayController.getInstance().play(bookBean, chapterBeans, pos, 0, this.isDownload);
        }

    }

    @Override
    public void onActionsClosed() {
        ChapterActionsListener.super.onActionsClosed();
    }

    /**
     * Picks the deep or shallow text colour for the play bar and redraws the rows so the adapter
     * can restyle them.
     */
    @Override
    protected void applyTheme(boolean currentIsDeep) {
        super.applyTheme(currentIsDeep);
        if (currentIsDeep) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text), playStateText);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text), playStateText);
        }
        if (chapterAdapter != null) {
            chapterAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reacts to playback events by refreshing the play bar, the progress in the list and the
     * scroll position. Each of its callbacks uses chapterAdapter directly, so it depends on
     * initViews having run.
     */
    private final PlayControlListener controlListener = new PlayControlListener() {
        @Override
        public void onReadyPlay() {
            super.onReadyPlay();
            // The current chapter is cached so that progress ticks can update it in
            // refreshRecentProgress.
            ChapterBean chapterItem = DownloadManager.getPlayer().getCurrentChapter();
            if (chapterItem != null) { // 缓存播放章节信息
                recentChapter = chapterItem;
            }
            updateChapterList(null, false);
            // While the total exceeds the chapters held, each ready-to-play event fetches one more
            // page, so the list grows as playback moves on.
            if (chapterListInfo != null && chapterListInfo.getTotal() > chapterBeans.size()) {
                loadChapters(false);
            }
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }

        @Override
        public void onPause() {
            super.onPause();
            updateChapterList(null, false);
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }

        @Override
        public void onPlayStop(boolean isInvalidUrl) {
            super.onPlayStop(isInvalidUrl);
            // Resetting the index makes the download play bar start from chapter 0 again and lets
            // updateDownloadPlayText choose a fresh index.
            if (isDownload) {
                downloadPlayIndex = -1;
            }
            updateChapterList(null, false);
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }

        @Override
        public void onProgress() {
            super.onProgress();
            // Progress ticks update only recentChapter, not the list or the text.
            refreshRecentProgress();
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }

        @Override
        public void onContinue() {
            super.onContinue();
            updateChapterList(null, false);
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }

        @Override
        public void onPlayFailed(PlayDelegate.ErrorCode error, long param1, long param2) {
            chapterAdapter.scrollToPlaying(recyclerView, isVisible());
        }
    };
}

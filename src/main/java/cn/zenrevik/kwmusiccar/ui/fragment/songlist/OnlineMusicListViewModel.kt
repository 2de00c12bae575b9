package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import cn.zenrevik.open.base.FetchSongLitMusicType
import presenter.LibraryRequests
import request.DataRequests

/**
 * The songs of a song list, loaded page by page (PAGE_SIZE songs) from the music library; the song
 * list page owns it and its list of songs shows what it holds. Whether it is a pay list (payList)
 * is not asked: the songs tell their own pay types.
 */
class OnlineMusicListViewModel(private val songList: SongListInfo, private val payList: Boolean) : ViewModel() {
    private val musicsData = MutableLiveData<List<Music>>(emptyList())
    private val failureData = MutableLiveData<Int>()
    private var page = 0
    private var loading = false

    val musics: LiveData<List<Music>> get() = musicsData

    /**
     * The code of the last failed load (2 no network, 3 failed).
     */
    val failure: LiveData<Int> get() = failureData

    /**
     * Loads the first page again, or the next page when loadMore; a load already running is not
     * started twice. reset drops the songs held so far before the first page comes.
     */
    fun load(loadMore: Boolean, reset: Boolean) {
        if (loading || songList.id <= 0) {
            return
        }
        loading = true
        val nextPage = if (loadMore) page + 1 else 0
        if (reset && !loadMore) {
            musicsData.value = emptyList()
        }
        DataRequests.fetchSongListMusic(songList.id, nextPage * PAGE_SIZE, PAGE_SIZE, FetchSongLitMusicType.Filter) { result ->
            loading = false
            if (!result.isSuccess) {
                failureData.value = LibraryRequests.toFailure(result.code)
                return@fetchSongListMusic
            }
            page = nextPage
            val loaded = result.data?.list ?: emptyList()
            musicsData.value = if (loadMore) (musicsData.value ?: emptyList()) + loaded else loaded
        }
    }

    companion object {
        private const val PAGE_SIZE = 30

        fun factory(songList: SongListInfo, payList: Boolean): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    OnlineMusicListViewModel(songList, payList) as T
            }
    }
}

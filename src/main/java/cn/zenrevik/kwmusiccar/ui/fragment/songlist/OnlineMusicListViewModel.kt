package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.quku.SongListInfo
import org.json.JSONObject
import presenter.LibraryRequests

/**
 * The songs of a song list, loaded page by page from the music library; the song list page owns
 * it and its list of songs shows what it holds.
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
        val url = LibraryRequests.baseDataUrl(
            "songs", "listType", "PLAYLIST", "id", songList.id.toString(),
            "pay", if (payList) "1" else "0", "page", nextPage.toString()
        )
        LibraryRequests.get(url, object : LibraryRequests.Callback {
            override fun onResult(json: JSONObject) {
                loading = false
                page = nextPage
                val loaded = ArrayList<Music>()
                val array = json.optJSONArray("musics")
                for (i in 0 until (array?.length() ?: 0)) {
                    array?.optJSONObject(i)?.let { loaded.add(Music.fromJson(it)) }
                }
                musicsData.value = if (loadMore) (musicsData.value ?: emptyList()) + loaded else loaded
            }

            override fun onFailed(code: Int) {
                loading = false
                failureData.value = code
            }
        })
    }

    companion object {
        fun factory(songList: SongListInfo, payList: Boolean): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    OnlineMusicListViewModel(songList, payList) as T
            }
    }
}

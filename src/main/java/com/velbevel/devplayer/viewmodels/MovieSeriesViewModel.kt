package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import app.epg.ToastHelper
import app.repository.ApiRepository
import app.repository.AppRepository
import app.viewmodel.coroutines.BaseViewModel
import com.velbevel.devplayer.models.EpisodeSeasonModel
import com.velbevel.devplayer.models.StreamDataModel

class MovieSeriesViewModel(
    val vodRepository: ApiRepository,
    val streamRepository: AppRepository,
    val toast: ToastHelper
) : BaseViewModel() {

    /**
     * Loading and error are separate flags, so both can be set at once.
     */
    val isLoading = MutableLiveData<Boolean>()
    val isError = MutableLiveData<Boolean>()

    /**
     * Episodes replace the whole list on each post rather than appending.
     */
    val episodes = MutableLiveData<ArrayList<EpisodeSeasonModel>>()
    val streamData = MutableLiveData<StreamDataModel>()

}

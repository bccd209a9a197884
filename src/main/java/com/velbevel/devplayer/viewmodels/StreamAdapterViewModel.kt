/*
 * Declares StreamAdapterViewModel, adding nothing to BaseViewModel's behaviour.
 */
package com.velbevel.devplayer.viewmodels

import app.viewmodel.coroutines.BaseViewModel

class StreamAdapterViewModel : BaseViewModel()

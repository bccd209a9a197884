/*
 * Open base class for view models, extending the AndroidX lifecycle ViewModel.
 */
package app.viewmodel.coroutines

open class BaseViewModel : androidx.lifecycle.ViewModel()
